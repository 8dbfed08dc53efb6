package hotchemi.android.rate;

/**
 * Part of the small replacement of a rate-dialog library (see AppRate): told which button of the
 * rate dialog was pressed, as DialogInterface's BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE.
 */
public interface OnClickButtonListener {
	void onClickButton(int which);
}
