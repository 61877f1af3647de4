/*
 * Holds a list of playback controllers that tick drives. Each tick copies the members into a
 * snapshot, seeks each item still present to the given position, and then resets every snapshot
 * item that reports it is playing. tick returns true only when the snapshot had at least one item.
 */
package quavaLia;

import java.util.ArrayList;

public class ActiveItemSet extends DirtyRegionRenderer implements Displayable {

    private int tickInterval;
    private ArrayList members;
    private ArrayList snapshot;

    public ActiveItemSet(int tickInterval) {
        this.tickInterval = tickInterval;

        members = new ArrayList();
        snapshot = new ArrayList();
    }

    public boolean contains(PlaybackController item) {
        return members.contains(item);
    }

    public boolean tick(int currentPosition) {
        final int size;

        int pos = -1;
        var i = 0;

        // The loops run over a copy, so they stay stable if members changes during seek. The
        // contains check then skips items removed mid-loop.
        refreshSnapshot();

        size = snapshot.size();

        for (; i<size; ++i) {
            final PlaybackController item = (PlaybackController) snapshot.get(i);

            if (!contains(item))
                continue;

            // The time is read once, at the first finished item, and later items share it. Items
            // before that one get -1. For example, 5,000,000,000 divided by 1,000,000 gives 5000.
            if (item.isFinished() && pos == -1)
                pos = (int) (AppEventHandler.getMediaTimeNanos() / 1000000L);

            item.seek(currentPosition, pos);
        }

        for (i=0; i<size; ++i) {
            final PlaybackController item = (PlaybackController) snapshot.get(i);

            if (item.isPlaying())
                item.reset();
        }

        return size > 0;
    }

    public int getTickInterval() {
        return tickInterval;
    }

    private void refreshSnapshot() {
        var i = 0;
        final var size = members.size();

        snapshot.clear();

        for (; i<size; ++i)
            snapshot.add(members.get(i));
    }
}
