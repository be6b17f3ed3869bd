/*
 * Stamps each event and sends it to one of four queues. Events flagged "GREEN", or whose
 * sub-category or event id is in a fixed list, take the green route; all others take the red
 * route. evtTrk then chooses between the two queues of that route.
 */
package com.brarinex.base.tracker;

import com.brarinex.base.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * tracker 消费队列
 * 根据事件内容，将事件分发到绿色通道或普通通道
 */
public class TrackerRouter {


    /**
     * Sub-category values that force the green route; contains compares case-sensitively, so
     * "play" would not match.
     */
    private List<String> playEventTypes = new ArrayList<>(5);
    private List<String> sdkEventTypes;


    public static TrackerRouter getInstance() {
        return RouterHolder.instance;
    }

    private TrackerRouter() {
        playEventTypes.add("PLAY");
        playEventTypes.add("PLAYSTART");
        playEventTypes.add("PLAYSTOP");
        playEventTypes.add("ACT");
        playEventTypes.add("DOWNLOAD");

        sdkEventTypes = new ArrayList<>(2);
        sdkEventTypes.add("SDK_PREACT");
        sdkEventTypes.add("SDK_FULLPAGE_VISIT");
    }


    /**
     * evtTrk true chooses the dispatcher for the play table; false chooses the out dispatcher.
     */
    private void dispatchToGreen(Event event, boolean evtTrk){
        if(evtTrk){
            GreenChannelDispatcher.getInstance().enqueue(event);
        }else {
            GreenChannelOutDispatcher.getInstance().enqueue(event);
        }
    }

    private void dispatchToNormal(Event event, boolean evtTrk){
        if(evtTrk){
            RedChannelTracker.getInstance().enqueue(event);
        }else {
            RedOutChannelTracker.getInstance().enqueue(event);
        }

    }

    public void track(Event event, boolean evtTrk) {
        if (event == null) {
            return;
        }
        // Overwrites the caller's timestamp with the current time and resets priority to 0, so the
        // event is stored as pending.
        event.setTimestamp(System.currentTimeMillis());
        event.setPriority(0);
        boolean isGreenChannelMsg = "GREEN".equals(event.getExtraInfo());


        // Play、PlayStart、PlayStop、act、download 事件走绿色通道
        if (!isGreenChannelMsg && playEventTypes != null && playEventTypes.contains(event.getSubCategory())) {
            isGreenChannelMsg = true;
        }

        // This list is compared with the event id, unlike the sub-category list above.
        if (!isGreenChannelMsg && sdkEventTypes != null && sdkEventTypes.contains(event.getEventId())) {
            isGreenChannelMsg = true;
        }

        // 路由到不同消费队列
        if (isGreenChannelMsg) {
            dispatchToGreen(event, evtTrk);
        } else {
            dispatchToNormal(event, evtTrk);
        }

    }

    private static class RouterHolder {
        private static final TrackerRouter instance = new TrackerRouter();
    }

}
