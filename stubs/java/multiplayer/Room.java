/*
 * Stand-in for the online multiplayer service, which is gone: an in-process room that seats three
 * participants as they join, gives each an id, relays byte messages among them on the main
 * thread, and tells the others when one leaves. It is called on the main thread.
 */
package multiplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    public static final int SEATS = 3;

    public interface Listener {
        void onRoomConnected(List<String> participantIds);

        void onMessageReceived(String senderId, byte[] message);

        void onPeerLeft(String participantId);
    }

    private static Room filling;
    private static int lastId;

    private final Map<Listener, String> seats = new LinkedHashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Seats the listener in the room that is filling up; once it is full, every participant is
     * told the ids of all, and the next to join starts a new room.
     */
    public static Room join(Listener listener) {
        if (filling == null) {
            filling = new Room();
        }
        final Room room = filling;
        room.seats.put(listener, "participant-" + (++lastId));
        if (room.seats.size() == SEATS) {
            filling = null;
            final List<String> ids = new ArrayList<>(room.seats.values());
            for (final Listener seated : room.seats.keySet()) {
                room.mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        seated.onRoomConnected(ids);
                    }
                });
            }
        }
        return room;
    }

    public String getParticipantId(Listener listener) {
        return seats.get(listener);
    }

    public void sendToOthers(Listener sender, byte[] message) {
        final String senderId = seats.get(sender);
        for (final Listener seated : seats.keySet()) {
            if (seated != sender) {
                final byte[] copy = message.clone();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        seated.onMessageReceived(senderId, copy);
                    }
                });
            }
        }
    }

    public void leave(Listener listener) {
        final String id = seats.remove(listener);
        if (id == null || this == filling) {
            return;
        }
        for (final Listener seated : seats.keySet()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    seated.onPeerLeft(id);
                }
            });
        }
    }
}
