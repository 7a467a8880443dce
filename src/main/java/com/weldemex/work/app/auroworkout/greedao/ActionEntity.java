/*
 * Holds one row of the action log as a greenDAO entity. Each row records the course, day and
 * action it belongs to, the values noted for it, and when it happened. Each field maps to one
 * table column. greenDAO builds loaded rows through the full constructor and needs the no-argument
 * one as well.
 */
package com.weldemex.work.app.auroworkout.greedao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * One log row of a started or completed action. The id is the time of the log in ms. Entity in
 * the form greenDAO 3.3.0 generates; its DAO is ActionEntityDao.
 */
@Entity
public class ActionEntity {
    /**
     * Being a Long, the key may be null, unlike the int fields.
     */
    @Id
    public Long id;
    public int courseIndex;
    public int dayIndex;
    public int actionIndex;
    public int valueId;
    public int calories;
    public int weight;
    public int durationSec;
    public int times;
    public String weightUnit;
    public String pkgName;
    /**
     * greenDAO stores a java.util.Date as its millisecond value.
     */
    public Date time;

    /**
     * Arguments follow the field order. Swapping two int arguments still compiles but stores
     * values under the wrong columns.
     */
    public ActionEntity(Long id, int courseIndex, int dayIndex, int actionIndex, int valueId,
            int calories, int weight, int durationSec, int times, String weightUnit, String pkgName,
            Date time) {
        this.id = id;
        this.courseIndex = courseIndex;
        this.dayIndex = dayIndex;
        this.actionIndex = actionIndex;
        this.valueId = valueId;
        this.calories = calories;
        this.weight = weight;
        this.durationSec = durationSec;
        this.times = times;
        this.weightUnit = weightUnit;
        this.pkgName = pkgName;
        this.time = time;
    }

    /**
     * Creates an empty row that setters or the public fields then fill.
     */
    public ActionEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseIndex() {
        return this.courseIndex;
    }

    public void setCourseIndex(int courseIndex) {
        this.courseIndex = courseIndex;
    }

    public int getDayIndex() {
        return this.dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public int getActionIndex() {
        return this.actionIndex;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public int getValueId() {
        return this.valueId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    public int getCalories() {
        return this.calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDurationSec() {
        return this.durationSec;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public int getTimes() {
        return this.times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getWeightUnit() {
        return this.weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Date getTime() {
        return this.time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Leaves out weight, weightUnit and pkgName, so these never appear in log lines.
        return "ActionEntity{id=" + id + ", courseIndex=" + courseIndex + ", dayIndex=" + dayIndex
                + ", actionIndex=" + actionIndex + ", valueId=" + valueId + ", calories=" + calories
                + ", durationSec=" + durationSec + ", times=" + times + ", time=" + time + "}";
    }
}
