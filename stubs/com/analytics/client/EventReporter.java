/*
 * Stand-in for the analytics client (outside code, not served): only the members the app calls.
 * It keeps what is reported in memory, where a run can read it. See README, "Stand-ins".
 */
package com.analytics.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReporter {
    /** Every code reported, in order, as "kind:code" (screen, error, status, event). */
    public final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

    public void report(String code) {
        reported.add("event:" + code);
    }
}
