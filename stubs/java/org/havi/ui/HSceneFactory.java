// Stand-in of the BD-J platform class org.havi.ui.HSceneFactory for running without a player: hands out the default scene, a new one after the previous was disposed.
package org.havi.ui;

public class HSceneFactory {
    private static final HSceneFactory INSTANCE = new HSceneFactory();

    private HScene scene;

    private HSceneFactory() {
    }

    public static HSceneFactory getInstance() {
        return INSTANCE;
    }

    public synchronized HScene getDefaultHScene() {
        if (scene == null || scene.disposed) {
            scene = new HScene();
        }
        return scene;
    }
}
