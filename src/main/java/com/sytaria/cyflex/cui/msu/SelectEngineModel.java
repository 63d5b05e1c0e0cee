/*
 * Offers a choice of engine model, stored in the variable EngineModel, with the choices read from
 * a local text file rather than a database. Each line of the file becomes one choice, in file
 * order.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class SelectEngineModel extends AbstractSelect {
    public SelectEngineModel(String[] args, Mediator med) {
        super(args, med);
    }
    @Override
	public String getDescription() {
        return "Engine model";
    }
    @Override
	public String getVariableName() {
        return "EngineModel";
    }
    @Override
	public String getQueryString() {
        // Empty because getSelections is overridden and supplies the list itself.
        return "";
    }
    @Override
    protected Vector<String> getSelections() {
        // Starts with room for 10 entries and grows by 5 at a time.
        Vector<String> models = new Vector<String>(10, 5);
        try {
            BufferedReader br = new BufferedReader(
                new FileReader("/data/engine_model_list")
            );
            String model = br.readLine();
            while (model != null) {
                models.addElement(model);
                model = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            // On a read error the list is replaced by two lines, a message and the exception text,
            // so the error shows up as the choices; lines read before the error are dropped.
            models = new Vector<String> (2);
            models.addElement("I/O error reading /data/engine_model_list:");
            models.addElement(e.toString());
        }
        return models;
    }
    public static void main (String[] args) {
		Mediator mediator = abstractInitialization(args);
        if (mediator == null) {
            return;
        }
        new SelectEngineModel(args, mediator);
    }
}
