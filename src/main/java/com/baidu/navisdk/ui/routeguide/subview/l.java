/*
 * Click handler for a route-guidance button: it calls k() and then a(5000) on c.a(), then chooses
 * one of three calls on the parent i from the state machine and the locate mode.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class l implements View.OnClickListener {
    final i parent;
    final Context context;

    l(i parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    public void onClick(View btnView) {
        c.a().k();
        c.a().a(5000);
        // Worked case: in state "SpaceSearch", parent.j() runs. Otherwise a locate mode of 2 calls
        // access$4100, and any other mode calls access$5700.
        if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            if (BNavConfig.pRGLocateMode == 2) {
                i.access$4100(this.parent, this.context);
            } else {
                i.access$5700(this.parent, this.context);
            }
        } else {
            this.parent.j();
        }
    }
}
