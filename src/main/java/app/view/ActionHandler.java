/*
 * Applies the click held on a ClickController when an action fires: in tracker modes 1 and 2 it
 * hit-tests the click position and, if the hit has an end or a start respectively, records it on
 * the tracker.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {

    private final ClickController owner;

    ActionHandler(ClickController controller) {
        owner = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Returns early when there is no click; otherwise the click is cleared after the switch,
        // so each click is used once and mode 0 simply drops it.
        if (ClickController.getPendingClick(owner) == null) {
            return;
        }
        switch (ClickController.getTracker(owner).mode) {
            case 0 -> {
            }
            case 1 -> handleEnd(owner.hitTest(ClickController.getPendingClick(owner).x, ClickController.getPendingClick(owner).y));
            case 2 -> handleStart(owner.hitTest(ClickController.getPendingClick(owner).x, ClickController.getPendingClick(owner).y));
        }
        ClickController.setPendingClick(owner, null);
    }

    private void handleStart(HitResult hit) {
        if (hit.hasStart()) {
            ClickController.getTracker(owner).prepareStart();
            ClickController.getTracker(owner).add(hit.getStart());
            ClickController.getTracker(owner).finish();
        }
    }

    private void handleEnd(HitResult hit) {
        if (hit.hasEnd()) {
            ClickController.getTracker(owner).prepareEnd();
            ClickController.getTracker(owner).add(hit.getEnd());
            ClickController.getTracker(owner).finish();
        }
    }

}
