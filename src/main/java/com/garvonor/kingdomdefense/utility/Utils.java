/*
 * Static helpers for distance between two points, hex parsing, loading a map's JSON from internal
 * assets, turning an email into an id string, and packing medal, stage and level into one sortable
 * integer.
 */
package com.garvonor.kingdomdefense.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.MapModelLayer;

public class Utils {
    public static float calculateRange(float x1, float y1, float x2, float y2) {

        // Plain Euclidean distance; for example (0,0) to (3,4) gives sqrt(9+16) = 5.
        return (float) (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
    }

    public static int convertFromHexa(String str) {
        // Surrounding whitespace is trimmed before parsing, so " ff " gives 255; text that isn't
        // hex throws NumberFormatException.
        return Integer.parseInt(str.trim(), 16);
    }

    public static MapModel readMapModelFromFile(int mapId) {
        FileHandle file = Gdx.files.internal("map/" + mapId + ".json");
        String jsonString = file.readString();
        Json json = new Json();
        // The "layers" collection is read with MapModelLayer elements, because the element type
        // can't be learned from the field at runtime.
        json.setElementType(MapModel.class, "layers", MapModelLayer.class);
        return json.fromJson(MapModel.class, jsonString);
    }

    public static String generateEmailToIdFormat(String email) {
        String emailConverted = email.replace('@', '_');
        emailConverted = emailConverted.replace('.', '_');
        emailConverted = emailConverted.replace('#', '_');
        emailConverted = emailConverted.replace('$', '_');
        emailConverted = emailConverted.replace('[', '_');
        emailConverted = emailConverted.replace(']', '_');
        return emailConverted;
    }

    public static int generateSortByNum(int medal, int stage, int level) {
        // Stage is capped at 999 so it can't reach into the medal digits; level fills the last two
        // digits, so the order holds while level stays under 100, e.g. medal 2, stage 5, level 3
        // gives 200503.
        if (stage > 999) {
            stage = 999;
        }
        return medal * 100000 + stage * 100 + level;
    }
}
