/*
 * Plain holder of view-model display fields on a Device subclass; each getter and setter override
 * just reads or writes a field, with no checks or conversion.
 */
package app.model;

import com.drarano.unify.model.CameraModel;

import app.camera.FeatureSet;

import app.device.Device;

public final class ViewModelState extends Device {
    public String title;
    public String label;
    public boolean enabled;
    public int index;
    public CameraModel mode;
    public int position;
    public FeatureSet source;
    public int count;
    public boolean selected;
    public boolean visible;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * primaryText and secondaryText are not declared here and come from Device.
     */
    @Override
    public String getPrimaryText() {
        return primaryText;
    }

    @Override
    public String getSecondaryText() {
        return secondaryText;
    }

    @Override
    public void setPrimaryText(String text) {
        primaryText = text;
    }

    @Override
    public void setSecondaryText(String text) {
        secondaryText = text;
    }
}
