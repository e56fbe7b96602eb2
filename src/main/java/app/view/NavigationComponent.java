package app.view;

import java.awt.FlowLayout;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The navigation bar of a view: zoom in, zoom out, the fit content toggle and the zoom in percent. The client
 * property "NavigationComponent.AnimateFitContent" ("true" or "false") says whether fitting animates.
 */
public class NavigationComponent extends JComponent {

    static final double ZOOM_STEP = 1.25;

    final DiagramView view;
    private final JLabel zoomLabel = new JLabel();

    public NavigationComponent(DiagramView view) {
        this.view = view;
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        final ScaleAdapter scale = new ScaleAdapter(new ScaleHost(view, null));
        add(new JButton(new AbstractAction("+") {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                scale.zoomIn(ZOOM_STEP);
            }
        }));
        add(new JButton(new AbstractAction("\u2212") {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                scale.zoomOut(ZOOM_STEP);
            }
        }));
        JButton fit = new JButton(new FitContentAction(this, null));
        fit.setText("Fit");
        add(fit);
        add(zoomLabel);
        putClientProperty("NavigationComponent.AnimateFitContent", "true");
        view.getChangeSource().addPropertyChangeListener("Zoom", e -> showZoom());
        showZoom();
    }

    private void showZoom() {
        zoomLabel.setText(Math.round(view.getZoom() * 100) + "%");
    }
}
