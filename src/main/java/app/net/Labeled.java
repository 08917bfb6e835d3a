package app.net;

/**
 * Exposes a text label through getLabel.
 */
interface Labeled {
    String getLabel();
}
