package app.parser.ui3;

/**
 * Receives the click of a MenuButtonView.
 */
public interface ButtonActionListener {
    void onAction();
}
