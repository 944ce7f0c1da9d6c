package enginebase.objectentity.comparator;

import java.util.Comparator;

import enginebase.objectentity.IEntity;

/**
 * Ascending zIndex, so higher entities are drawn later, on top.
 */
public class ObjectZIndexComparator implements Comparator<IEntity> {
    @Override
    public int compare(IEntity a, IEntity b) {
        return Integer.compare(a.getZIndex(), b.getZIndex());
    }
}
