package radio;

import com.welmerix.common.view.radio.RadioCustomGroup;

/**
 * Told when the checked item of a {@link RadioCustomGroup} changes.
 */
public interface OnRadioCheckedChangeListener {

    /**
     * @param group     the group whose checked item changed
     * @param checkedId view id of the item that is now checked
     */
    void onCheckedChanged(RadioCustomGroup group, int checkedId);
}
