/*
 * Loads weather records from a text file into the WEATHER table through JPA. openConnection builds
 * the EntityManager and transaction from configured database properties, retrying until it
 * succeeds or the process is terminated. process then reads each record, cuts it into
 * fixed-position fields with the columns table, fills a Weather entity and persists it when no row
 * with that timestamp exists. Inserts are committed in batches and once more at end of file, and
 * closeConnection releases the manager and its factory.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.EntityTransaction;
import jakarta.persistence.Persistence;
import jakarta.persistence.RollbackException;

import lombok.Data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class WeatherDataType extends DataType {

    /**
     * A commit happens when the count of pending inserts exceeds this value, so each full batch
     * holds 21 rows.
     */
    private static final int COMMIT_COUNT = 20;

    private EntityManager em = null;
    private EntityManagerFactory emf = null;
    private EntityTransaction transaction = null;
    /**
     * Matches the ten-character weather_date field: year, month, day and hour, with no separators.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");

    /**
     * Milliseconds openConnection sleeps before retrying; the WeatherExtDatMan constructor sets
     * it.
     */
    int retryInterval;

    /**
     * Each entry gives a start offset (inclusive) and end offset (exclusive) in the two-line
     * record joined into one string, and copies its trimmed text into the matching Weather
     * property; the last field ends at 130, so a shorter joined line makes substring throw.
     */
    Field[] columns = new Field[]{
        new Field("weather_date", 0, 10) {
            void populate(Weather weather) {
                try {
                    // On a parse failure the text and stack trace are printed and weatherDate
                    // stays null for the lookup in process.
                    weather.setWeatherDate(new Timestamp(dateFormat.parse(getValue()).getTime()));
                } catch (ParseException pe) {
                    System.err.println(getValue());
                    pe.printStackTrace();
                }
            }
        },
        new Field("vapor_pr01", 10, 14) {
            void populate(Weather weather) {
                weather.setVaporPr01(getDouble());
            }
        },
        new Field("vapor_pr02", 14, 18) {
            void populate(Weather weather) {
                weather.setVaporPr02(getDouble());
            }
        },
        new Field("vapor_pr03", 18, 22) {
            void populate(Weather weather) {
                weather.setVaporPr03(getDouble());
            }
        },
        new Field("vapor_pr04", 22, 26) {
            void populate(Weather weather) {
                weather.setVaporPr04(getDouble());
            }
        },
        new Field("vapor_pr05", 26, 30) {
            void populate(Weather weather) {
                weather.setVaporPr05(getDouble());
            }
        },
        new Field("vapor_pr06", 30, 34) {
            void populate(Weather weather) {
                weather.setVaporPr06(getDouble());
            }
        },
        new Field("vapor_pr07", 34, 38) {
            void populate(Weather weather) {
                weather.setVaporPr07(getDouble());
            }
        },
        new Field("vapor_pr08", 38, 42) {
            void populate(Weather weather) {
                weather.setVaporPr08(getDouble());
            }
        },
        new Field("vapor_pr09", 42, 46) {
            void populate(Weather weather) {
                weather.setVaporPr09(getDouble());
            }
        },
        new Field("vapor_pr10", 46, 50) {
            void populate(Weather weather) {
                weather.setVaporPr10(getDouble());
            }
        },
        new Field("vapor_pr11", 50, 54) {
            void populate(Weather weather) {
                weather.setVaporPr11(getDouble());
            }
        },
        new Field("vapor_pr12", 54, 58) {
            void populate(Weather weather) {
                weather.setVaporPr12(getDouble());
            }
        },
        new Field("dewpoint", 54, 58) {
            void populate(Weather weather) {
                weather.setDewpoint(getDouble());
            }
        },
        new Field("barometer", 58, 68) {
            void populate(Weather weather) {
                weather.setBarometer(getDouble());
            }
        },
        new Field("temperature", 68, 78) {
            void populate(Weather weather) {
                weather.setTemperature(getDouble());
            }
        },
        new Field("wind_velocity", 78, 88) {
            void populate(Weather weather) {
                weather.setWindVelocity(getDouble());
            }
        },
        new Field("wind_direction", 88, 98) {
            void populate(Weather weather) {
                weather.setWindDirection(getDouble());
            }
        },
        new Field("max_wind_velocity", 98, 105) {
            void populate(Weather weather) {
                weather.setMaxWindVelocity(getDouble());
            }
        },
        new Field("min_wind_velocity", 105, 112) {
            void populate(Weather weather) {
                weather.setMinWindVelocity(getDouble());
            }
        },
        new Field("max_wind_direction", 112, 119) {
            void populate(Weather weather) {
                weather.setMaxWindDirection(getDouble());
            }
        },
        new Field("min_wind_direction", 119, 126) {
            void populate(Weather weather) {
                weather.setMinWindDirection(getDouble());
            }
        },
        new Field("vap13", 126, 130) {
            void populate(Weather weather) {
                weather.setVaporPr13(getDouble());
            }
        }
    };

    /**
     * Skips two header lines, then treats each following pair of lines as one record until a line
     * starting with eod appears where a record's first line is expected. Returns DATA_ERROR if a
     * record's second line is missing and SUCCESSFUL otherwise; openConnection must have run first
     * because em and transaction are used directly.
     */
    private int process(File file) throws IOException, RollbackException {
        BufferedReader br = new BufferedReader(new FileReader(file));
        br.readLine();
        br.readLine();
        String line1 = br.readLine();
        String line;
        int counter = 0;
        // A file ending without an eod line leaves line1 null here, and the resulting exception
        // surfaces as CONNECTION_ERROR from the public process.
        while (!line1.startsWith("eod")) {
            String line2 = br.readLine();
            if (line2 == null) {
                System.err.println("Malformed file: odd number of data lines");
                br.close();
                return DATA_ERROR;
            }
            line = line1 + line2;
            Weather weather = new Weather();
            for (Field f : columns) {
                f.setValue(line);
                f.populate(weather);
            }
            // The timestamp is the entity's id, so a record whose hour is already stored is
            // skipped rather than updated.
            Weather databaseWeather = em.find(Weather.class, weather.getWeatherDate());
            if (databaseWeather == null) {
                // The transaction is begun lazily, so a file whose records all exist already never
                // opens one.
                if (!transaction.isActive()) {
                    transaction.begin();
                }
                em.persist(weather);
                // Pre-increment makes the commit fire on the 21st insert; flush, commit and clear
                // then detach the batch so the persistence context does not grow across the file.
                if (++counter > COMMIT_COUNT) {
                    em.flush();
                    transaction.commit();
                    em.clear();
                    counter = 0;
                }
            }
            line1 = br.readLine();
        }
        br.close();
        // Commits the partial last batch; the transaction is inactive here only when nothing was
        // inserted since the last batch commit.
        if (transaction.isActive()) {
            em.flush();
            transaction.commit();
            em.clear();
        }
        return SUCCESSFUL;
    }

    @Override
    public int process(File file, File holdDirectory) {
        // Every exception, including parse and persistence failures, is printed and reported as
        // CONNECTION_ERROR.
        try {
            return process(file);
        } catch (Exception e) {
            e.printStackTrace();
            return CONNECTION_ERROR;
        }
    }

    @Override
    public String initialize(File[][] sourceDirectories) {
        return null;
    }

    @Override
    public void closeConnection() {
        try {
            // Closes the manager before its factory; the fields are reset to null only when
            // closing throws.
            if (em.isOpen()) {
                em.close();
            }
            if (emf.isOpen()) {
                emf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            em = null;
            emf = null;
        }
    }

    @Override
    public void openConnection() {
        // Overrides the persistence unit named weather with the URL, login and decrypted password
        // from CyflexLib properties. On a RuntimeException it sleeps retryInterval milliseconds
        // and calls itself again, so it returns only once a manager exists, or exits with status 1
        // when isTerminated() reports true.
        HashMap<String, String> hashMap = new HashMap<>(3);
        hashMap.put("jakarta.persistence.jdbc.url", CyflexLib.getProperty("cyflex.extdatman.database"));
        hashMap.put("jakarta.persistence.jdbc.user", CyflexLib.getProperty("cyflex.extdatman.login"));
        hashMap.put("jakarta.persistence.jdbc.password", Encryption.decrypt(CyflexLib.getProperty("cyflex.extdatman.password")));
        try {
            emf = Persistence.createEntityManagerFactory("weather", hashMap);
            em = emf.createEntityManager();
            transaction = em.getTransaction();
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            try {
                Thread.sleep(retryInterval);
            } catch (InterruptedException ex) {
                // ignore
            }
            if (isTerminated()) {
                terminate();
                System.exit(1);
            }
            openConnection(); // recursive

        }
    }

    /**
     * Encapsulate the information required to parse a field from a file for
     * loading to the database.
     */
    @Data
    private static abstract class Field {

        private String columnName; // the name of the receiving database column
        private int startColumn; // beginning position in the record
        private int endColumn; // ending position in the record
        /**
         * Holds the trimmed text for the current record; setValue must run before populate or
         * getDouble for each line.
         */
        private String value;

        Field(String columnName, int startColumn, int endColumn) {
            this.columnName = columnName;
            this.startColumn = startColumn;
            this.endColumn = endColumn;
        }

        void setValue(String line) {
            // Takes characters from startColumn up to, but excluding, endColumn; offsets 10 to 14,
            // for example, give the four characters after the date.
            value = line.substring(startColumn, endColumn).trim();
        }

        /**
         * Get the data from the line as a double
         *
         * @return double value
         */
        Double getDouble() {
            // Empty or non-numeric text throws NumberFormatException, which aborts the whole file
            // through process.
            return Double.parseDouble(value);
        }

        /**
         * Populate the equivalent field in the data entity class from the local
         * field.
         *
         * @param weather in/out The data entity to be populated
         */
        abstract void populate(Weather weather);
    }
}
