/*
 * Process-wide holder for event reporting state: the event config and a weakly held context,
 * reached through the lazily created singleton instance.
 */
package com.tencent.could.component.common.eventreport.api;

import android.content.Context;

import java.lang.ref.WeakReference;

public class EventReportManager {

    public EventConfig eventConfig;
    public WeakReference<Context>  contextRef;

    public static final class InstanceHolder {
        public static final EventReportManager instance = new EventReportManager();
    }

}
