package hkds.rkd.logocreator.logouseclass.logotextsticker;

/**
 * Told by LineColorPicker which colour was tapped.
 */
public interface LineColorChangeListener {
    void onColorChanged(int color);
}
