package com.sytaria.cyflex.cui.msu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Delivers a Maximo file to the directory specified by this object's maximoDirectory
 * field variable.
 *
 */
@Deprecated
public class MaximoDirectory extends Maximo
{
   private Path  maximoDirectory;


   /**
    * Sets Maximo directory in which to drop the Maximo file.
    * @param maximoDirectory Location where Maximo files should go.
    */
   public MaximoDirectory(File maximoDirectory)
   {
      this.maximoDirectory = maximoDirectory.toPath();
   }


   /**
    * Delivers specified source file to the directory represented
    * by this object.
    * @param sourceFile File to move.
    * @throws IOException If i/o errors occur.
    */
   @Override
   public void deliverFile(File sourceFile) throws IOException
   {
      // The target keeps the CFLX file name.
      Path     target =
         Paths.get(maximoDirectory.toString(), sourceFile.getName());
      // With no copy options, this throws if the target already exists. The source in /tmp is left
      // in place.
      Files.copy(sourceFile.toPath(), target);
   }
}
