package com.sytaria.cyflex.facade;

/**
 * Java side of native sampling. readData relies on the counts set by setVariableNames and
 * startSampling.
 */
public class CyFlexDataBuffer {
	int numVariables;
	int dataSets;

	static {
		try {
			// If either native library fails to load, the trace is printed and the JVM exits with
			// a failure status.
			System.load("/cyflex/LIB/libJNI.so");
			System.load("/cyflex/LIB/libasset.so");
		}
		catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
    public native void    jniSetVariableNames(String[] variableNames);
	
	public void setVariableNames (String[] labels) {
		jniSetVariableNames(labels);
		numVariables = labels.length;
	}
	
	public native short  jniStartSampling(int samplePeriod, int numSamples);
	
	public short startSampling(int sampleInterval, int dataSets) {
		this.dataSets = dataSets;
		return jniStartSampling(sampleInterval, dataSets);
	}
	
	public native double[] jniReadData(int numDataPoints);
	
	public double[] readData() {
		// Asks for every sample at once, e.g. 3 variables × 10 data sets = 30 values. Before both
		// setters run, this is 0.
		return jniReadData(numVariables * dataSets);
	}
	
	public native void jniStopSampling();
	
	public void stopSampling(){
		jniStopSampling();
	}

}
