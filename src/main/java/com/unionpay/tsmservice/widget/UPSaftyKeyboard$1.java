/*
 * Routes keyboard Handler messages by code: 0 calls the show listener, 1 calls the hide listener
 * then access$3600, and 2 records arg1 as the current editor and reports it.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback {
	final UPSaftyKeyboard keyboard;
	
	UPSaftyKeyboard$1(UPSaftyKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public final boolean handleMessage(Message message) {
		boolean handled = true;
		switch(message.what) {
		case 0: {
			if(keyboard.showListener != null) {
				keyboard.showListener.onShow();
			}
			else {
				break;
			}

			break;
		}
		case 1: {
			if(keyboard.hideListener != null) {
				keyboard.hideListener.onHide();
			}

			UPSaftyKeyboard.access$3600(keyboard);
			break;
		}
		case 2: {
			if(keyboard.editorChangeListener != null) {
				// The current editor is stored only when a change listener is set.
				keyboard.currentEditor = message.arg1;
				keyboard.editorChangeListener.onEditorChanged(keyboard.currentEditor);
			}

			break;
		}
		default: {
			// Returning false lets the Handler process the message in its own handleMessage.
			handled = false;
		}
		}

		return handled;
	}
}
