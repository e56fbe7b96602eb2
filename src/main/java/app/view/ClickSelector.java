/*
 * Hands a mouse click from the input side to a thread that is blocked waiting for it, using this
 * object's monitor and the shared state field. A caller sets the state through waitForClickedNode
 * or waitUntilReady and then sleeps in wait(). mouseReleasedLeft must run on another thread; it
 * checks that the release landed within 2 units of the press recorded by mousePressedLeft, then
 * calls signalReady, which sets STATE_READY and wakes every waiter. waitUntilReady wakes on any
 * such click, while waitForClickedNode also needs HitTester to find a node at the release point,
 * and it returns that node.
 */
package app.view;

import app.graph.Node;

public class ClickSelector extends EditMode
{

    public ClickSelector()
    {
        state = STATE_READY;
    }

    public void mousePressedLeft(double x, double y)
    {
        pressX = x;
        pressY = y;
    }

    private boolean isClickNear(double x, double y)
    {
        double dx = pressX - x;
        double dy = pressY - y;
        double dxSquared = dx * dx;
        double dySquared = dy * dy;
        // Press (10,10) and release (11,11) give about 1.41, which counts as a click; a release at
        // (12,10) gives exactly 2 and does not.
        return dxSquared + dySquared <= 0.0D || Math.sqrt(dxSquared + dySquared) < 2D;
    }

    private synchronized void signalReady()
    {
        try
        {
            state = STATE_READY;
            notifyAll();
        }
        catch (Exception exception)
        {
            exception.printStackTrace(System.err);
        }
    }

    public synchronized void mouseReleasedLeft(double x, double y)
    {
        if (isClickNear(x, y))
        {
            switch (state)
            {
            case STATE_WAITING_FOR_NODE:
                break;

            case STATE_WAITING_FOR_CLICK:
                signalReady();
                if (NodeBox.DEBUG_FLAG)
                    break;
                return;

            // In STATE_READY nobody is waiting, so releases are ignored.
            default:
                return;
            }
            clickedNode = HitTester.pick(x, y, ElementOrder.NODES, true).getNode();
            // A release over no node leaves the state unchanged, so the waiter keeps blocking
            // until a node is hit.
            if (clickedNode != null)
                signalReady();
        }
    }

    public synchronized Node waitForClickedNode()
    {
        state = STATE_WAITING_FOR_NODE;
        while (state != STATE_READY)
            try
            {
                if (NodeBox.DEBUG_FLAG)
                    break;
                wait();
            }
            catch (Exception exception)
            {
                // An interrupted or failed wait is logged, and the loop waits again while the
                // state is not ready.
                System.out.println("bummer! getClickedNode. " + exception);
                if (NodeBox.DEBUG_FLAG)
                    break;
            }
        return clickedNode;
    }

    public synchronized void waitUntilReady()
    {
        state = STATE_WAITING_FOR_CLICK;
        while (state != STATE_READY)
            try
            {
                wait();
            }
            catch (Exception exception)
            {
                exception.printStackTrace(System.err);
                if (NodeBox.DEBUG_FLAG)
                    break;
            }
    }

    double pressX;
    double pressY;
    Node clickedNode;
    boolean clicked;
    private static final int STATE_WAITING_FOR_NODE = 0;
    private static final int STATE_WAITING_FOR_CLICK = 1;
    private static final int STATE_READY = 2;
    private int state;
}
