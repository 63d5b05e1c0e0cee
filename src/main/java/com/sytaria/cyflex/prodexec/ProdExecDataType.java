package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.extdatman.DataType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ProdExecDataType extends DataType {
	private static SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");

	/**
	 * Process one file.
	 *
	 * @param file   Non-null: The file to process
	 * @param holdDirectory Non-null: The directory to put files when they cannot be removed
	 * @return  0 on successful processing
	 */
	public int process(File file, File holdDirectory) {
		String path = file.getAbsolutePath();
		boolean database;
		// does database or post_processing come first: path1/database/path2 or path1/post_processing/path2?
		if (path.indexOf(File.separator + "database" + File.separator) > 0) {
			database = true;
		} else
		if (path.indexOf(File.separator + "post_processing" + File.separator) > 0) {
			database = false;
		} else {
			createErrorFile(file, holdDirectory, "Unrecognized path: " + path);
			return DATA_ERROR;
		}

		if (database) {
			return processDatabase(file, holdDirectory);
		} else {
			return processPostProcessing(file, holdDirectory);
		}
	}

	/**
	 * Updates or inserts a record in the database from the given input file
	 *
	 * @param file   Non-null: The input file containing the JPA record
	 * @param holdDirectory Non-null: The directory to put files in if they cannot be removed
	 * @return  0 on success
	 */
	private int processDatabase(File file, File holdDirectory) {
		FileInputStream fis = null;
		try {
			// Resolution is limited to classes accepted by isRecordClass. Any proxy class ends
			// reading with InvalidClassException.
			fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isRecordClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in data file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in data file");
				}
			};
			// 0: update sequence, 1: new step, 2: update step
			int operation = (Integer) ois.readObject();
			if (operation != 0 && operation != 2 &&
					operation != 1) {
				createErrorFile(file, holdDirectory, "Unrecognized database operation code: " + operation);
				return DATA_ERROR;
			}
			// Sequence updates merge into the existing row; sequences have no insert path.
			if (operation == 0) {
				SequenceRunData inputRecord = (SequenceRunData) ois.readObject();
				ois.close();
				SequenceRunData databaseRecord = ProdExecLib.em.find(SequenceRunData.class,
						inputRecord.getSequenceRunId());
				if (databaseRecord == null) {
					createErrorFile(file, holdDirectory, "No sequence record to update: " +
							inputRecord.getSequenceRunId());
					System.err.println("\nUnmatched sequence update");
					System.err.println(inputRecord);
					return DATA_ERROR;
				}
				databaseRecord.update(inputRecord);
				return persist(databaseRecord, true);
			}
			//update or insert step
			StepRunData inputRecord = (StepRunData) ois.readObject();
			ois.close();
			// New steps are inserted as read.
			if (operation == 1) {
				return persist(inputRecord, true);
			}
			//round down to nearest second
			long time = inputRecord.getStartDateTime().getTime();
			time = (time / 1000) * 1000;
			StepRunDataId id = new StepRunDataId(inputRecord.getSequenceRunId(), inputRecord.getStepId(),
					inputRecord.getStepOrder(), new Timestamp(time));
			StepRunData databaseRecord = ProdExecLib.em.find(StepRunData.class, id);
			if (databaseRecord == null) {
				createErrorFile(file, holdDirectory, "No step record to update: " +
						id);
				System.err.println("\nUnmatched step update");
				System.err.println(inputRecord);
				return DATA_ERROR;
			}
			databaseRecord.update(inputRecord);
			// The found record is already managed, so updating it is enough and persist is not
			// called.
			return persist(databaseRecord, false);

		} catch (IOException e) {
			createErrorFile(file, holdDirectory, e.toString());
			return DATA_ERROR;
		} catch (ClassNotFoundException e) {
			createErrorFile(file, holdDirectory, e.toString());
			return DATA_ERROR;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Determines whether a class named in a data file may be read as part of a JPA record.
	 *
	 * @param name The class name from the serialized stream
	 * @return  True if the class belongs to the record types or the standard value types
	 */
	private static boolean isRecordClass(String name) {
		String className = name;
		boolean array = false;
		// Strips array brackets. "[[I" leaves "I", a primitive element type that is always
		// accepted, and "[Ljava.lang.String;" is reduced to "java.lang.String".
		while (className.startsWith("[")) {
			className = className.substring(1);
			array = true;
		}
		if (array) {
			if (className.length() == 1) {
				return true;
			}
			if (className.startsWith("L") && className.endsWith(";")) {
				className = className.substring(1, className.length() - 1);
			}
		}
		int dot = className.lastIndexOf('.');
		// The package must match exactly. Subpackages such as java.util.concurrent and classes in
		// the default package are refused. Nested classes keep their outer package and pass.
		String pkg = dot < 0 ? "" : className.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.sql") ||
				pkg.equals("java.math") || pkg.equals("com.sytaria.cyflex.prodexec");
	}

	/**
	 * Starts the JPA transaction if one isn't already in progress. If <code>persistNeeded</code> is true,
	 * execute <code>em.persist(databaseRecord)</code>.
	 *
	 * @param databaseRecord Non-null: The record to persist
	 * @param persistNeeded  True if persist is needed
	 * @return  0 (always)
	 */
	private int persist(Object databaseRecord, boolean persistNeeded) {
		//persist record
		if (!ProdExecLib.transaction.isActive()) {
			// Joins a transaction already in progress instead of starting a second one.
			ProdExecLib.transaction.begin();
		}
		try {
			if (persistNeeded) {
				ProdExecLib.em.persist(databaseRecord);
			}
			// If flush or commit throws, the transaction is rolled back, the entity manager is
			// cleared and the exception leaves this method.
			ProdExecLib.em.flush();
			ProdExecLib.transaction.commit();
		} catch (RuntimeException e) {
			if (ProdExecLib.transaction.isActive()) {
				ProdExecLib.transaction.rollback();
			}
			ProdExecLib.em.clear();
			throw e;
		}
		//clear the entity manager if everything worked
		ProdExecLib.em.clear();
		return SUCCESSFUL;
	}

	/**
	 * Post-processing data is handled here; currently nothing is done.
	 *
	 * @param file   Non-null: The input file
	 * @param holdDirectory Non-null: The directory to put files in if they cannot be removed
	 * @return  Always 0
	 */
	private int processPostProcessing(File file, File holdDirectory) {
		return SUCCESSFUL;
	}

	/**
	 * Create a file named <code>errorDirectory/parentDirectoryName/.err</code>
	 * containing the given error message.
	 *
	 * @param file    Non-null: The file that could not be processed
	 * @param errorDirectory  Directory to contain the error file
	 * @param message The error description to be written in the message file
	 */
	private void createErrorFile(File file, File errorDirectory, String message) {
		File parent = file.getParentFile();
		// There is one error file per source directory name: ".err" inside a subdirectory of
		// errorDirectory, overwritten by each new error. FileWriter fails if that subdirectory
		// doesn't exist, and the failure is only printed.
		File errorFile = new File(errorDirectory, parent.getName() + File.separator + ".err");
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(errorFile));
			pw.println(message);
			pw.close();
		} catch (IOException e) {
			System.out.println(errorFile.getAbsolutePath());
			e.printStackTrace();
		}
	}

	/**
	 * Creates the entity manager used to update the database
	 *
	 * @param sourceDirectories The source directories (not used)
	 * @return  Always null
	 */
	public String initialize(File[][] sourceDirectories) {
		ProdExecLib.createEntityManager("prodexec", "DB_PASSWORD_PLACEHOLDER");
		return null;
	}

}
