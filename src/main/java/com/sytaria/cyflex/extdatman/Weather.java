package com.sytaria.cyflex.extdatman;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

/**
 * JPA entity for one row of WEATHER_DATA.WEATHER. WeatherDataType builds one from each two-line
 * record in a weather file and persists it only when no row with the same key exists yet.
 */
@Entity
@Table(name = "WEATHER", schema = "WEATHER_DATA")
public class Weather {

    /**
     * JPA needs a public or protected no-argument constructor to build instances when it reads
     * rows. Every double field starts at 0.0 until its setter is called.
     */
    public Weather() {
    }

    /**
     * Primary key, so there is at most one row per timestamp. WeatherDataType looks a record up by
     * this value before persisting, and skips records whose timestamp is already stored. A null
     * value cannot be used for that lookup.
     */
    @Id
    @Column(name = "WEATHER_DATE")
    private Timestamp weatherDate;

    /**
     * The measurement fields are primitive doubles, so a value that was never set is stored as 0.0
     * rather than as NULL.
     */
    @Column(name = "VAPOR_PR01")
    private double vaporPr01;

    @Column(name = "VAPOR_PR02")
    private double vaporPr02;

    @Column(name = "VAPOR_PR03")
    private double vaporPr03;

    @Column(name = "VAPOR_PR04")
    private double vaporPr04;

    @Column(name = "VAPOR_PR05")
    private double vaporPr05;

    @Column(name = "VAPOR_PR06")
    private double vaporPr06;

    @Column(name = "VAPOR_PR07")
    private double vaporPr07;

    @Column(name = "VAPOR_PR08")
    private double vaporPr08;

    @Column(name = "VAPOR_PR09")
    private double vaporPr09;

    @Column(name = "VAPOR_PR10")
    private double vaporPr10;

    @Column(name = "VAPOR_PR11")
    private double vaporPr11;

    @Column(name = "VAPOR_PR12")
    private double vaporPr12;

    @Column(name = "DEWPOINT")
    private double dewpoint;

    @Column(name = "BAROMETER")
    private double barometer;

    @Column(name = "TEMPERATURE")
    private double temperature;

    @Column(name = "WIND_VELOCITY")
    private double windVelocity;

    @Column(name = "WIND_DIRECTION")
    private double windDirection;

    @Column(name = "MAX_WIND_VELOCITY")
    private double maxWindVelocity;

    @Column(name = "MIN_WIND_VELOCITY")
    private double minWindVelocity;

    @Column(name = "MAX_WIND_DIRECTION")
    private double maxWindDirection;

    @Column(name = "MIN_WIND_DIRECTION")
    private double minWindDirection;

    @Column(name = "VAPOR_PR13")
    private double vaporPr13;

    /**
     * @return the weatherDate
     */
    public Timestamp getWeatherDate() {
        // Returns the stored Timestamp object itself. Timestamp is mutable, so changing the
        // returned object changes this entity's key.
        return weatherDate;
    }

    /**
     * @param weatherDate the weatherDate to set
     */
    public void setWeatherDate(Timestamp weatherDate) {
        this.weatherDate = weatherDate;
    }

    /**
     * @param vaporPr01 the vaporPr01 to set
     */
    public void setVaporPr01(double vaporPr01) {
        this.vaporPr01 = vaporPr01;
    }

    /**
     * @param vaporPr02 the vaporPr02 to set
     */
    public void setVaporPr02(double vaporPr02) {
        this.vaporPr02 = vaporPr02;
    }

    /**
     * @param vaporPr03 the vaporPr03 to set
     */
    public void setVaporPr03(double vaporPr03) {
        this.vaporPr03 = vaporPr03;
    }

    /**
     * @param vaporPr04 the vaporPr04 to set
     */
    public void setVaporPr04(double vaporPr04) {
        this.vaporPr04 = vaporPr04;
    }

    /**
     * @param vaporPr05 the vaporPr05 to set
     */
    public void setVaporPr05(double vaporPr05) {
        this.vaporPr05 = vaporPr05;
    }

    /**
     * @param vaporPr06 the vaporPr06 to set
     */
    public void setVaporPr06(double vaporPr06) {
        this.vaporPr06 = vaporPr06;
    }

    /**
     * @param vaporPr07 the vaporPr07 to set
     */
    public void setVaporPr07(double vaporPr07) {
        this.vaporPr07 = vaporPr07;
    }

    /**
     * @param vaporPr08 the vaporPr08 to set
     */
    public void setVaporPr08(double vaporPr08) {
        this.vaporPr08 = vaporPr08;
    }

    /**
     * @param vaporPr09 the vaporPr09 to set
     */
    public void setVaporPr09(double vaporPr09) {
        this.vaporPr09 = vaporPr09;
    }

    /**
     * @param vaporPr10 the vaporPr10 to set
     */
    public void setVaporPr10(double vaporPr10) {
        this.vaporPr10 = vaporPr10;
    }

    /**
     * @param vaporPr11 the vaporPr11 to set
     */
    public void setVaporPr11(double vaporPr11) {
        this.vaporPr11 = vaporPr11;
    }

    /**
     * @param vaporPr12 the vaporPr12 to set
     */
    public void setVaporPr12(double vaporPr12) {
        this.vaporPr12 = vaporPr12;
    }

    /**
     * @param dewpoint the dewpoint to set
     */
    public void setDewpoint(double dewpoint) {
        this.dewpoint = dewpoint;
    }

    /**
     * @param barometer the barometer to set
     */
    public void setBarometer(double barometer) {
        this.barometer = barometer;
    }

    /**
     * @param temperature the temperature to set
     */
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * @param windVelocity the windVelocity to set
     */
    public void setWindVelocity(double windVelocity) {
        this.windVelocity = windVelocity;
    }

    /**
     * @param windDirection the windDirection to set
     */
    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    /**
     * @param maxWindVelocity the maxWindVelocity to set
     */
    public void setMaxWindVelocity(double maxWindVelocity) {
        this.maxWindVelocity = maxWindVelocity;
    }

    /**
     * @param minWindVelocity the minWindVelocity to set
     */
    public void setMinWindVelocity(double minWindVelocity) {
        this.minWindVelocity = minWindVelocity;
    }

    /**
     * @param maxWindDirection the maxWindDirection to set
     */
    public void setMaxWindDirection(double maxWindDirection) {
        this.maxWindDirection = maxWindDirection;
    }

    /**
     * @param minWindDirection the minWindDirection to set
     */
    public void setMinWindDirection(double minWindDirection) {
        this.minWindDirection = minWindDirection;
    }

    /**
     * @param vaporPr13 the vaporPr13 to set
     */
    public void setVaporPr13(double vaporPr13) {
        this.vaporPr13 = vaporPr13;
    }

    /**
     * @return the vaporPr01
     */
    public double getVaporPr01() {
        return vaporPr01;
    }

    /**
     * @return the vaporPr02
     */
    public double getVaporPr02() {
        return vaporPr02;
    }

    /**
     * @return the vaporPr03
     */
    public double getVaporPr03() {
        return vaporPr03;
    }

    /**
     * @return the vaporPr04
     */
    public double getVaporPr04() {
        return vaporPr04;
    }

    /**
     * @return the vaporPr05
     */
    public double getVaporPr05() {
        return vaporPr05;
    }

    /**
     * @return the vaporPr06
     */
    public double getVaporPr06() {
        return vaporPr06;
    }

    /**
     * @return the vaporPr07
     */
    public double getVaporPr07() {
        return vaporPr07;
    }

    /**
     * @return the vaporPr08
     */
    public double getVaporPr08() {
        return vaporPr08;
    }

    /**
     * @return the vaporPr09
     */
    public double getVaporPr09() {
        return vaporPr09;
    }

    /**
     * @return the vaporPr10
     */
    public double getVaporPr10() {
        return vaporPr10;
    }

    /**
     * @return the vaporPr11
     */
    public double getVaporPr11() {
        return vaporPr11;
    }

    /**
     * @return the vaporPr12
     */
    public double getVaporPr12() {
        return vaporPr12;
    }

    /**
     * @return the dewpoint
     */
    public double getDewpoint() {
        return dewpoint;
    }

    /**
     * @return the barometer
     */
    public double getBarometer() {
        return barometer;
    }

    /**
     * @return the temperature
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * @return the windVelocity
     */
    public double getWindVelocity() {
        return windVelocity;
    }

    /**
     * @return the windDirection
     */
    public double getWindDirection() {
        return windDirection;
    }

    /**
     * @return the maxWindVelocity
     */
    public double getMaxWindVelocity() {
        return maxWindVelocity;
    }

    /**
     * @return the minWindVelocity
     */
    public double getMinWindVelocity() {
        return minWindVelocity;
    }

    /**
     * @return the maxWindDirection
     */
    public double getMaxWindDirection() {
        return maxWindDirection;
    }

    /**
     * @return the minWindDirection
     */
    public double getMinWindDirection() {
        return minWindDirection;
    }

    /**
     * @return the vaporPr13
     */
    public double getVaporPr13() {
        return vaporPr13;
    }
}
