package com.brabeza.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {
    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger())
            ActivityDetailPanel.showPopup(mouseEvent);
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger())
            ActivityDetailPanel.showPopup(mouseEvent);
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger())
            ActivityDetailPanel.showPopup(mouseEvent);
    }

}
