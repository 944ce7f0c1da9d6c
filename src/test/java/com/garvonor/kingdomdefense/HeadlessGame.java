package com.garvonor.kingdomdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs MyGdxGame on libGDX's headless backend, as the desktop start does, with a GL that draws
 * nothing and reports every shader compiled and linked. Each test class runs in its own JVM.
 */
public class HeadlessGame {
    public static MyGdxGame game;
    public static File preferencesDir;

    public static MyGdxGame start(MyGdxGame.LoadDataInterface data) throws Exception {
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                        ((IntBuffer) args[2]).put(0, 1);
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? false : type == String.class ? "" : null;
                });
        preferencesDir = Files.createTempDirectory("prefs").toFile();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = preferencesDir.getAbsolutePath() + "/";
        config.updatesPerSecond = 200;
        MyGdxGame.setDataInterface(data);
        game = new MyGdxGame();
        new HeadlessApplication(game, config);
        waitFor(() -> game.currentState == MyGdxGame.ScreenState.MENU);
        return game;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!onGl(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Runs the call on the game's thread between two frames and returns its result. */
    public static <T> T onGl(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    /** Reads a field of the game's own objects that the test's package cannot see. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Lets the game run the given number of frames. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) onGl(() -> null);
    }
}
