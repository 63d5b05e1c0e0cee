/*
 * Reads a four-line sample file holding a site name, a fuel line name, a tank name and a
 * timestamp, and sets the activation date of the matching liquid fuel sample in the database. The
 * names are resolved to oids in order, with each lookup scoped by the previous oid. A sample is
 * then found by the three oids and its activation date is set. initialize must run first to
 * register the "liquid_fuel" connection properties. The public process then opens that connection
 * into the shared field used by the lookups and the update, and closes it afterwards.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * This parses sampling data for LIquid Fuels and loads it into the database.
 */
public class LiquidFuelDataType extends DataType {
    private Connection connection;
    /**
     * Pattern used only to check timestamps: a four-digit year followed by two digits each for
     * month, day, hour, minute and second, with no separators.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /** Set up connection handling */
    private void setConnectionHandling() {
        // The properties file path comes from the PropertiesFile system property. The password is
        // stored encrypted and is decrypted before the database, login and password are registered
        // under the "liquid_fuel" key.
        Properties properties = CyflexLib.readProperties(System.getProperty("PropertiesFile"));
        String passwordProperty = "cyflex.extdatman.password";
        String password = properties.getProperty(passwordProperty);
        password = Encryption.decrypt(password);
        ConnectionHandling.setConnectionProperties("liquid_fuel",
                properties.getProperty("cyflex.extdatman.database"),
                properties.getProperty("cyflex.extdatman.login"), password, 600);
    }

    /*
     * Process the file
     */
    private int process(File file) throws IOException, SQLException {
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {
            // Read the records - if any is invalid, then return.
            String siteName = br.readLine().toUpperCase();
            Integer site = validateSite(siteName);
            String lineName = br.readLine().toUpperCase();
            Integer line = validateLine(lineName, site);
            String tankName = br.readLine();
            Integer tank = validateTank(tankName, line);
            String date = validateDate(br.readLine());
            // All four fields are checked even when an earlier one fails, so each bad field prints
            // its own message; a sample is searched for only when every check succeeded.
            if (site != null && line != null && tank != null && date != null) {
                Integer sampleOid = findRecordToActivate(site, line, tank);
                if (sampleOid == null) {
                    System.err
                          .println("Unable to find sample to update: " + siteName
                                  + " " + lineName + " " + tankName + " " + date);
                    System.err
                          .println("No record for these has a blank activation date");
                    return DATA_ERROR;
                } else {
                    return updateRecord(sampleOid, date) ? SUCCESSFUL : DATA_ERROR;
                }
            } else {
                return DATA_ERROR;
            }
        } finally {
            br.close();
        }
    }

    /**
     * Returns the oid of the first sample for this site, line and tank whose activation date is
     * still null, or null if there is none; any further matching rows are ignored.
     */
    private Integer findRecordToActivate(Integer site, Integer line, 
            Integer tank) throws SQLException {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT oid FROM emission_data.liquid_fuel_samples ").append(
                "WHERE site_oid = ").append(site).append(
                " and fuel_line_oid = ").append(line).append(
                " and fuel_tank_oid = ").append(tank).append(
                " and activation_date is null");
        // Takes the connection from ConnectionHandling under the same key that the outer process
        // opened.
        Connection connection = ConnectionHandling.getConnection("liquid_fuel");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery(sb.toString());
        Integer sampleOid = null;
        if (rs.next()) sampleOid = rs.getInt(1);
        rs.close();
        stmt.close();
        return sampleOid;
    }

    private boolean updateRecord(Integer sampleOid, String date) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE emission_data.liquid_fuel_samples ").append(
                "SET activation_date = to_timestamp(?").append(
                ", 'YYYY-MM-DDHH24:MI:SS') ").append("WHERE oid = ").append(
                sampleOid);
        // The update is keyed by a single oid, so any update count other than exactly 1 is
        // reported as a failure and returned as false.
        PreparedStatement stmt = connection.prepareStatement(sb.toString());
        stmt.setString(1, date);
        stmt.execute();
        int count = stmt.getUpdateCount();
        stmt.close();
        if (count == 1)
            return true;
        else {
            System.err.println("Failed to update activation date - reason unknown.");
            System.err.println("   " + sampleOid + " " + date);
            return false;
        }

    }

    /**
     * Returns the oid of the first site row whose name equals the given text, or null after
     * printing a message; validateLine and validateTank follow the same pattern, each restricted
     * by the parent oid.
     */
    private Integer validateSite(String site) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT oid FROM emission_data.liquid_fuel_sites ").append(
                "WHERE site = ?");
        PreparedStatement stmt = connection.prepareStatement(sb.toString());
        stmt.setString(1, site);
        ResultSet rs = stmt.executeQuery();
        Integer oid = null;
        boolean available = rs.next();
        if (available)
            oid = rs.getInt(1);
        else
            System.err.println("Invalid site: " + site);
        rs.close();
        stmt.close();
        return available ? oid : null;
    }

    private Integer validateLine(String line, Integer site) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT oid FROM emission_data.liquid_fuel_lines ").append(
                "WHERE site_oid = ").append(site).append(" and fuel_line = ?");
        PreparedStatement stmt = connection.prepareStatement(sb.toString());
        stmt.setString(1, line);
        ResultSet rs = stmt.executeQuery();
        Integer oid = null;
        boolean available = rs.next();
        if (available)
            oid = rs.getInt(1);
        else
            System.err.println("Invalid fuel line for this site: " + line);
        rs.close();
        stmt.close();
        return available ? oid : null;
    }

    private Integer validateTank(String tank, Integer line) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT oid FROM emission_data.liquid_fuel_tanks ").append(
                "WHERE fuel_line_oid = ").append(line).append(" and name = ?");
        PreparedStatement stmt = connection.prepareStatement(sb.toString());
        stmt.setString(1, tank);
        ResultSet rs = stmt.executeQuery();
        Integer oid = null;
        boolean available = rs.next();
        if (available)
            oid = rs.getInt(1);
        else
            System.err.println("Invalid tank for this fuel line: " + tank);
        rs.close();
        stmt.close();
        return available ? oid : null;
    }

    private String validateDate(String dateString) {
        // Drop the 'T' separator between date and time
        String newDate = dateString.replace("T", "");
        try {
            // The parse result is discarded; parsing only confirms the format, and the text
            // without 'T' is what gets passed to the update.
            dateFormat.parse(newDate);
            return newDate;
        } catch (ParseException e) {
            System.err.println("Invalid date " + dateString + "\n"
                    + e.getMessage());
            return null;
        }
    }

    /** Process this file */
    @Override
    public int process(File file, File holdDirectory) {
        try {
            // The connection field must be set here before the private process runs, because the
            // lookups and the update use it.
            connection = ConnectionHandling.getConnection("liquid_fuel");
            int status = process(file);
            ConnectionHandling.closeConnection("liquid_fuel");
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            ConnectionHandling.closeConnection("liquid_fuel");
            return CONNECTION_ERROR;
        }
    }

    /** Setup connection handling. Returns null. */
    @Override
    public String initialize(File[][] sourceDirectories) {
        // Only registers connection properties; no directories are inspected, and null is always
        // returned.
        setConnectionHandling();
        return null;
    }
}
