/*
 * Reads only the first record of a fixed SD file and prints either the reason it is invalid or its
 * PCAT_GROUP field.
 */
package com.pelletix.dtc.sdlib.scratch;

import com.pelletix.dtc.sdlib.sdUnit;
import com.pelletix.dtc.sdlib.sdfileIterator;
import com.pelletix.dtc.sdlib.sdfileIteratorFactory;

public class QuickTest {

	public QuickTest() {
	}
	
	public static void main(String[] args) throws Exception {
		sdfileIterator sdi = sdfileIteratorFactory.getIterator("C:/Documents and Settings/exampleuser/Desktop/cctd_broken.sdf");
		sdUnit unit = sdi.getNext(); 
		
		if(!unit.isValidMol()) System.out.println(unit.getInvalidDescription());
		else System.out.println(unit.getValue("PCAT_GROUP"));
	}

}
