package editor;

import navigation.OnNavigationClickListener;

/**
 * An editor screen: it reacts to the clicks of its bottom navigation bar.
 */
public interface EditorCallback extends OnNavigationClickListener {
}
