/*
 * Body for the batched user-event upload: a list of event-and-remark pairs plus a device
 * description given as a loose map, not as the Device class used by the other reports.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class UserEventRequest {

    public static class EventItem {


        @SerializedName("event")
        private final String event;

        @SerializedName("remark")
        private final String remark;

        public EventItem(String event, String remark) {
            this.event = event;
            this.remark = remark;
        }

        public String getEvent() {
            return event;
        }

        public String getRemark() {
            return remark;
        }
    }

    @SerializedName("device")
    private final Map<String,Object> device;

    @SerializedName("events")
    private final List<EventItem> events;


    /**
     * The arguments come events first and then device, the reverse of the field order. Both
     * references are stored as given.
     */
    public UserEventRequest(List<EventItem> events, Map<String, Object> device) {
        this.events = events;
        this.device = device;
    }


    public Map<String, Object> getDevice() {
        return device;
    }

    public List<EventItem> getEvents() {
        return events;
    }
}
