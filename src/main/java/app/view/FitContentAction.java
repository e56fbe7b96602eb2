/*
 * Swing action that toggles the view between a zoom fitted to the content and the zoom and view
 * point saved just before fitting. It listens to the view's change source. suppressEvents marks
 * the changes the action itself causes, while any other Zoom, ViewPoint or Bounds change clears
 * fitActive, so the next invocation fits again instead of restoring a stale view.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FitContentAction extends AbstractAction
    implements PropertyChangeListener
{

    public FitContentAction(NavigationComponent navigationComponent, Icon icon)
    {
        component = navigationComponent;
        if (icon != null)
            putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Toggle Fit Content");
        navigationComponent.view.getChangeSource().addPropertyChangeListener(this);
    }

    public void actionPerformed(ActionEvent event)
    {
        suppressEvents = true;
        // When the client property is present it is read as a string, and only "True" in any
        // letter case enables animation; when it is absent, the previous choice is kept.
        Object animateProperty = component.getClientProperty("NavigationComponent.AnimateFitContent");
        if (animateProperty != null)
            animateFit = "True".equalsIgnoreCase(String.valueOf(animateProperty));
        if (fitActive)
        {
            // Restores from a fresh copy of the saved point rather than from the stored object.
            component.view.restoreView(savedZoom, new java.awt.geom.Point2D.Double(savedViewPoint.getX(), savedViewPoint.getY()), animateFit);
            fitActive = false;
            component.view.update();
            if (!NodeBox.DEBUG_FLAG)
            {
                suppressEvents = false;
                return;
            }
        }
        fitActive = true;
        savedZoom = component.view.getZoom();
        savedViewPoint = component.view.getViewPoint();
        component.view.fitContent(animateFit);
        component.view.update();
        suppressEvents = false;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        if (("Zoom".equals(event.getPropertyName()) || "ViewPoint".equals(event.getPropertyName()) || "Bounds".equals(event.getPropertyName())) && !suppressEvents)
            fitActive = false;
    }

    private final NavigationComponent component;
    private boolean fitActive;
    private double savedZoom;
    private Point2D savedViewPoint;
    private boolean suppressEvents;
    private boolean animateFit;
}
