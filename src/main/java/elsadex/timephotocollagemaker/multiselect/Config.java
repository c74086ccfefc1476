package elsadex.timephotocollagemaker.multiselect;

/**
 * Settings of one launch of ImagePickerActivity, set on it before it starts.
 */
public class Config {
}
