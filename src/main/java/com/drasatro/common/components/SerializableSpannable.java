/*
 * A SpannableString that also declares Serializable, with a fixed serialVersionUID.
 */
package com.drasatro.common.components;

import android.text.SpannableString;

import java.io.Serializable;

public class SerializableSpannable extends SpannableString implements Serializable {

	private static final long serialVersionUID = -5683089480271798675L;

	public SerializableSpannable(CharSequence text) {
		super(text);
	}

}
