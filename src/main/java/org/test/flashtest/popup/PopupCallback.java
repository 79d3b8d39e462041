package org.test.flashtest.popup;

/**
 * 상위 Base Popup 윈도우에 전달될 callback 인터페이스
 */
public interface PopupCallback {

}
