/*
 * A settings entry that binds one hardware key. Opening it shows a prompt that listens for key
 * presses. The first key that is not home, menu or power is taken and the dialog is confirmed. On
 * close the key code is persisted as an int and the summary shows a readable label for it. The
 * positive button instead clears the binding to 0.
 */
package com.valvidex.quake2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class KeySetting
	extends DialogPreference
	implements DialogInterface.OnKeyListener
{
	
	private Resources resources;
	/**
	 * keyCode is the pending choice while the dialog is open, and savedKey is the last committed
	 * value that a cancel rolls back to. 0 means no key is bound.
	 */
	private int keyCode, savedKey;
	
	public KeySetting (Context context)
	{
		this(context, null);
	}	

	public KeySetting (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		resources = context.getResources();
		// The positive button is relabelled as clear. The binding itself is made by a key press,
		// not by this button.
		setPositiveButtonText(R.string.key_clear);
	}
	
	/**
	 * Maps keyCode to a label through a fixed table. For example, 29 gives "A" and 7 gives "0". 0
	 * uses the key_none string, and any code not listed falls to key_unknown.
	 */
	private void updateSummary ()
	{
		String summary;
	    switch(keyCode) {
        case 0:
        	summary = resources.getString(R.string.key_none);
        	break;
		case 4:
			summary = "Back";
			break;	
		case 5:
			summary = "Call";
			break;
		case 27:
			summary = "Camera";
			break;
		case 80:
			summary = "Focus";
			break;
	    case 84:
	    	summary = "Search";
	    	break;
		case 29:
			summary = "A" ;
			break ;
		case 30:
			summary = "B" ;
			break ;
		case 31:
			summary = "C" ;
			break ;
		case 32:
			summary = "D" ;
			break ;
		case 33:
			summary = "E" ;
			break ;
		case 34:
			summary = "F" ;
			break ;
		case 35:
			summary = "G" ;
			break ;
		case 36:
			summary = "H" ;
			break ;
		case 37:
			summary = "I" ;
			break ;
		case 38:
			summary = "J" ;
			break ;
		case 39:
			summary = "K" ;
			break ;
		case 40:
			summary = "L" ;
			break ;
		case 41:
			summary = "M" ;
			break ;
		case 42:
			summary = "N" ;
			break ;
		case 43:
			summary = "O" ;
			break ;
		case 44:
			summary = "P" ;
			break ;
		case 45:
			summary = "Q" ;
			break ;
		case 46:
			summary = "R" ;
			break ;
		case 47:
			summary = "S" ;
			break ;
		case 48:
			summary = "T" ;
			break ;
		case 49:
			summary = "U" ;
			break ;
		case 50:
			summary = "V" ;
			break ;
		case 51:
			summary = "W" ;
			break ;
		case 52:
			summary = "X" ;
			break ;
		case 53:
			summary = "Y" ;
			break ;
		case 54:
			summary = "Z" ;
			break ;
		case 56:
			summary = "." ;
			break ;
		case 67:
			summary = "Delete" ;
			break ;
		case 66:
			summary = "Enter" ;
			break ;
		case 59:
			summary = "Shift (left)" ;
			break ;
		case 60:
			summary = "Shift (right)" ;
			break ;
		case 57:
			summary = "Alt (left)" ;
			break ;
		case 58:
			summary = "Alt (right)" ;
			break ;
		case 62:
			summary = "Space" ;
			break ;
		case 77:
			summary = "@" ;
			break ;
		case 7:
			summary = "0" ;
			break ;
		case 8:
		    summary = "1" ;
			break ;
		case 9:
			summary = "2" ;
			break ;
		case 10:
		    summary = "3" ;
			break ;
		case 11:
			summary = "4" ;
			break ;
		case 12:
			summary = "5" ;
			break ;
		case 13:
			summary = "6" ;
			break ;
		case 14:
			summary = "7" ;
			break ;
		case 15:
			summary = "8" ;
			break ;
		case 16:
			summary = "9" ;
			break ;
		case 21:
			summary = "Left" ;
			break ;
		case 22:
			summary = "Right" ;
			break ;
		case 20:
			summary = "Down" ;
			break ;
		case 19:
			summary = "Up" ;
			break ;
		case 25:
			summary = "Volume down" ;
			break ;
		case 24:
			summary = "Volume up" ;
			break ;
		case 23:
			summary = "Dpad center" ;
			break ;
		case 55:
			summary = "," ;
			break ;
		default:
			summary = resources.getString(R.string.key_unknown);
			break ;
	    }
	    setSummary(summary);
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which)
	{
		// Setting 0 before the base call means the clear button commits "no key" through
		// onDialogClosed like any other positive result.
		if (which == DialogInterface.BUTTON_POSITIVE)
			keyCode = 0;
		super.onClick(dialog, which);
	}
	
	@Override
	protected void onDialogClosed (boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		// A negative close discards the pending code. A positive one commits it to savedKey, the
		// stored int and the summary, so all three stay in step.
		if (!positiveResult) {
			keyCode = savedKey;
		} else {
			savedKey = keyCode;
			persistInt(keyCode);
			updateSummary();
		}
	}
	
	@Override
	protected Object onGetDefaultValue (TypedArray a, int index)
	{
		// A default value missing from the XML attributes reads as 0, which is no key.
		return a.getInteger(index, 0);
	}

	@Override
	public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean capture;
		// Home, menu and power are left to the system; any other key is bound.
        switch(keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_POWER:
			capture = false;
        	break;
        default:
        	capture = true;
        	break;
        }
        // Calling the base onClick with BUTTON_POSITIVE makes the dismissal count as confirmed, so
        // onDialogClosed(true) persists the new code. Returning true consumes the press, while
        // false leaves it to the system.
        if (capture) {
        	this.keyCode = keyCode;
        	super.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        	dialog.dismiss();
        }
        return capture;
	}

	@Override
	protected void onPrepareDialogBuilder (AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);
		// Registering this object as the key listener is what routes presses in the dialog to
		// onKey.
		builder.setMessage(R.string.press_key_prompt).setOnKeyListener(this);
	}

	@Override
	protected void onSetInitialValue (boolean restoreValue, Object defaultValue)
	{
		// Uses the persisted int, or 0 if none is stored, or else the default from
		// onGetDefaultValue. Both fields start equal, so nothing is pending.
		savedKey = restoreValue ? getPersistedInt(0) : ((Integer)defaultValue).intValue();
		keyCode = savedKey;
		updateSummary();
	}

}
