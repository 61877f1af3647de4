// Stand-in of the BD-J platform interface javax.media.Controller for running without a player.
package javax.media;

public interface Controller extends Clock {
    int Unrealized = 100;
    int Realizing = 200;
    int Realized = 300;
    int Prefetching = 400;
    int Prefetched = 500;
    int Started = 600;

    int getState();

    void close();

    Control getControl(String forName);

    void addControllerListener(ControllerListener listener);

    void removeControllerListener(ControllerListener listener);
}
