/*
 * Loads every record of test.sdf into a list and closes the iterator. It then sorts the list by
 * one named data field through sdutil.sort and prints each record's string form; all of this runs
 * in the constructor, which main triggers.
 */
package com.pelletix.dtc.sdlib.scratch;

import com.pelletix.dtc.sdlib.sdUnit;
import com.pelletix.dtc.sdlib.sdfileIterator;
import com.pelletix.dtc.sdlib.sdfileIteratorFactory;
import com.pelletix.dtc.sdlib.sdutil;

import java.util.ArrayList;
import java.util.Iterator;

public class sortTest {
	public sortTest() {
		try {
			ArrayList list = new ArrayList();
			sdfileIterator sdi = sdfileIteratorFactory.getIterator("test.sdf",true);
			sdUnit sdu = null;
			// getNext returning null marks the end of input and stops the loop.
			while ((sdu=sdi.getNext())!= null) {
				list.add(sdu);
			}
			sdi.close();
			sdutil.sort(list,"PFIZERNUMBER",1);
			Iterator i = list.iterator();
			while(i.hasNext()) {
				System.out.print(i.next().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	public static void main(String[] args) {
		new sortTest();
	}
}
