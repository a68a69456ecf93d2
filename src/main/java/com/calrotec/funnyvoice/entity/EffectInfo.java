/*
 * Plain holder for one voice effect's icon resource, description, numeric type and saved flag;
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.calrotec.funnyvoice.entity;

import androidx.annotation.Keep;

@Keep
public class EffectInfo {
    public int icon;
    public String desc;
    public int type;
    public boolean isSaved;

    public EffectInfo() {
    }

    /**
     * isSaved is not set here, so it stays false until setSaved is called.
     */
    public EffectInfo(int icon, String desc, int type) {
        this.icon = icon;
        this.desc = desc;
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setType(int type) {
        this.type = type;
    }
}
