/*
 * Settings window with two check boxes; OK copies their states into the NewUI flags for hiding
 * type-unsafe suggestions and deep zoom, calls optionChanged(false), and hides the window.
 */
package caltabex.gui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import caltabex.gui.NewUI;

public class UISettings extends JFrame
                        implements ActionListener{
    JCheckBox greySug;
    JCheckBox zoomType;
    NewUI gui;
    public UISettings(NewUI gui){
        super("Settings");
        this.gui = gui;
        initComponent();
    }

    private void initComponent() {
        JPanel jp = new JPanel(new MigLayout());
        // The boxes start unselected and are not read from gui, so OK writes whatever the boxes
        // currently show.
        greySug = new JCheckBox("Hide type-unsafe suggestions");
        jp.add(greySug, "wrap");

        zoomType = new JCheckBox("Enable Deep zoom");
        jp.add(zoomType, "wrap");

        JButton ok = new JButton("ok");
        ok.addActionListener(this);
        jp.add(ok, "align right");
        setContentPane(jp);
        setSize(250, 130);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        gui.hideTypeUnsafeSuggestions = greySug.isSelected();
        gui.deepZoom = zoomType.isSelected();
        gui.optionChanged(false);
        this.setVisible(false);
    }




}
