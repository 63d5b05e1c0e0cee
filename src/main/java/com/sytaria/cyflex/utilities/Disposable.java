package com.sytaria.cyflex.utilities;

// defines an interface for objects that have to do something during a "dispose" type
// call, such as disconnecting or resetting references to outside objects.
public interface Disposable
{
	public void dispose();
}
