/*
 * Holds one SD record as two parts: a MOL block kept as raw text and named data fields kept in a
 * case-insensitive map, which the class also exposes through the Map interface. init normalizes
 * the input, splits it at the first MOL terminator, validates the MOL text through SDUtil and lets
 * parseInfo walk the data section to fill the map, recording any failure in the valid flag and
 * description string. The name, comment and chiral accessors edit lines of the stored MOL text in
 * place, while toString rebuilds a full record from that text and the map. Serialization gzips the
 * toString output and feeds it back through init, so only what toString emits survives a round
 * trip.
 */
package com.pelletix.pgrd.sdlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>SDUnit is a representation of an SD 2000 formatted molecule entity.</p>
 *
 * <p>Includes functionality to parse and validate SD2K format structures.</p>
 *
 * <p>Includes functionality to access molecule entity data
 * fields according to Map specification</p>
 */
public class SDUnit implements java.util.Map, java.io.Serializable, java.io.Externalizable{

/**
 * Standard String for sd file entity - end of molecule.
 */
public static final String MOL_TERMINATOR = "M  END";

/**
 * Standard String for sd file entity - end of sd entity.
 */
public static final String SD_TERMINATOR = "$$$$";

/**
 * Minimal MOL block with no atoms: an empty name line, a header line, an empty comment line, an
 * all-zero counts line and the terminator; getEmptyUnit parses it, and with 0 at column 14 of its
 * counts line isChiral reports false.
 */
private static final String emptyMol =
"\n" +
"  -ISIS-  06030214412D\n" +
"\n" +
"  0  0  0  0  0  0  0  0  0  0999 V2000\n" +
"M  END\n";

/**
 * Set in init's finally block whenever the unit ends invalid; it stays empty for valid units.
 */
private transient String invalidInput = "";
/**
 * valid and validString start in a passing state, so a unit built with the no-arg constructor
 * reports OK until init, parseInfo or setMACCSData records a failure.
 */
private transient boolean valid = true;
private transient String validString = "OK";
private transient boolean is3D = false;
private transient int numAtoms = 0;
/**
 * Every Map method of this class delegates here, so the Map view holds only data fields, never the
 * MOL block; parseInfo upper-cases names before storing them.
 */
private transient java.util.Map dataMap = new CaselessHashMap();
/**
 * MOL text ending with the terminator plus one newline; the name, comment and chiral accessors
 * slice it by newline positions, so it must use \n line endings.
 */
private transient String molPortion;
/**
 * When non-null, fixes the order in which both toString variants write fields; otherwise the map's
 * key-set order is used.
 */
private Object[] keyOrder = null;
static final long serialVersionUID = 42L;

/**
 * Zero-based column in the fourth MOL line (the counts line) that isChiral reads and setChiral
 * rewrites.
 */
private static final int CHIRAL_FLAG_INDEX = 14;
private static final int CHIRAL_FLAG_LINE = 4;

/**
 * Constructs an empty <tt>SDUnit</tt>.
 */
public SDUnit(){
}

/**
 * Constructs a <tt>SDUnit</tt> with the contents and data of the specified MOL with
 * optional data entities.
 * @param molecule MOL data corresponding to a valid SD file. This can include an optional
 * data portion (<tt>SD_TERMINATOR</tt>) an zero or more data entities.
 */
public SDUnit(String molecule){
    // All parsing happens in init; a null or malformed molecule does not throw here but leaves the
    // unit invalid.
    init(molecule);
}

public static SDUnit getEmptyUnit(){
  // Each call parses a fresh copy of emptyMol, so callers can edit the result without affecting
  // other units.
  return new SDUnit(emptyMol);
}

/**
 * Initializes this <tt>SDUnit</tt> with the contents and data of the specified MOL with
 * optional data entities.
 * @param molecule MOL data corresponding to a valid SD file. This can include an optional
 * data portion (<tt>SD_TERMINATOR</tt>) an zero or more data entities.
 */
public void init(String molecule){
   try{
   // Returns early on null; the finally block still runs and stores null as invalidInput.
   if (molecule == null){
      valid = false;
      validString = "Input molecule was NULL";
      return;
   }
   // Carriage returns are normalized before any search, because the slicing below and parseInfo
   // look only for \n.
   if (molecule.indexOf("\r") >= 0)
      molecule = SDUtil.createConsistentLineTermination(molecule);
   // Without the terminator the text cannot be split, so molPortion gets placeholder text that
   // contains no newline.
   if (molecule.indexOf(MOL_TERMINATOR) < 0){
      valid = false;
      validString = "Does not contain a mol terminator (\"M  END\")";
      molPortion = "Not a valid molecule!";
      return;
   }
   // add SD_TERM if needed
   if (molecule.indexOf(SD_TERMINATOR) < 0){
      // Appending the SD terminator guarantees parseInfo an end marker, so a bare MOL block yields
      // an empty data map; the appended text also shows up in invalidInput if validation fails
      // later.
      molecule = molecule + "\n" + "\n" + "\n" + SD_TERMINATOR;
   }

   // SDUtil.validateDetail returns text starting with OK on success, and that same report is
   // passed to SDUtil.is3D and SDUtil.numAtoms, so both values come from the report rather than
   // from a second parse.
   validString = SDUtil.validateDetail(molecule);
   if (!validString.startsWith("OK")){
      valid = false;
      return;
   }
   is3D = SDUtil.is3D(validString);
   numAtoms = SDUtil.numAtoms(validString);

  // break molecule apart into molecule and data portions
     int molEnd = molecule.indexOf(MOL_TERMINATOR) + MOL_TERMINATOR.length();

     // Splits at the first MOL terminator: molPortion keeps everything through M  END plus one
     // newline, and dataPortion starts right after the terminator, usually with the newline that
     // ended that line.
     molPortion = molecule.substring(0, molEnd) + "\n";

     String dataPortion = molecule.substring(molEnd);
     // A failure in the data section keeps the validated MOL block but marks the unit invalid; the
     // parse message is joined to any earlier description with AND.
     try{
         parseInfo(dataPortion);
     }catch(IllegalArgumentException iae){
       valid = false;
       if (validString.startsWith("OK"))
         validString = iae.getMessage();
       else
         validString = validString + " AND " + iae.getMessage();
     }
   }finally{
     // Runs on every exit path, including the early returns, so invalidInput holds the string as
     // normalized and extended up to that point.
     if (!valid)
      invalidInput = molecule;
   }

}
/**
 * Reads items of the form header line >  <NAME> followed by value lines, from the start of sdInfo
 * through the first SD terminator. For example, >  <MW>\n180.2\n\n>  <Name>\nfoo\n\n$$$$ stores
 * MW=180.2 on the first pass and NAME=foo on the second, where the value is cut at the terminator.
 * Any runtime exception, such as a -1 index reaching substring, becomes one
 * IllegalArgumentException that init records.
 */
private void parseInfo(String sdInfo){
   try{
      // Keeps the terminator so it can serve as the end marker for the last value; trim removes
      // the leading newline left by init's split.
      String attrPortion = sdInfo.substring(0,sdInfo.indexOf(SD_TERMINATOR) + SD_TERMINATOR.length()).trim();
      String thisName = "";
      String thisOrigName = "";
      String thisValue = "";
      // The loop continues only while the remaining text starts with > and contains a <; any other
      // text ends parsing without error.
      while(attrPortion.indexOf(">") == 0 && attrPortion.indexOf("<") > 0){
          // process attribute name
          attrPortion = attrPortion.substring(attrPortion.indexOf("<") + 1);
          // The name is the trimmed text between the first < and the next >, upper-cased so that
          // Mw and MW map to the same key.
          thisName = attrPortion.substring(0,attrPortion.indexOf(">")).trim();
	  thisOrigName = thisName;
          thisName = thisName.toUpperCase();
          // Drops the rest of the header line; trim then also removes blank lines, so an empty
          // value leaves the text starting at the next header.
          attrPortion = attrPortion.substring(attrPortion.indexOf("\n")).trim();


          // A > past the start means another header follows: the value runs up to the next newline
          // followed by >, or up to the terminator if there is none.
          if (attrPortion.indexOf(">") > 0){
              if (attrPortion.indexOf("\n>") < 0)
                  thisValue = attrPortion.substring(0,attrPortion.indexOf(SD_TERMINATOR)).trim();
              else
                  thisValue = attrPortion.substring(0,attrPortion.indexOf("\n>")).trim();
          }else if ((attrPortion.trim().indexOf(">  <") == 0 || attrPortion.trim().indexOf("> <") == 0)
                    && attrPortion.indexOf("<") > 0
                    && attrPortion.trim().lastIndexOf(">") > 0){
              // indicates an empty field
              thisValue = "";
          }else if (attrPortion.trim().indexOf(">") == 0 && attrPortion.trim().indexOf("\n> <") > 0){
              // These two branches handle text that starts with > but not with a spaced header;
              // they cut at the next header written with one or two spaces.
              thisValue = attrPortion.substring(0,attrPortion.indexOf("\n> <")).trim();
          }else if (attrPortion.trim().indexOf(">") == 0 && attrPortion.indexOf("\n>  <") > 0){
              thisValue = attrPortion.substring(0,attrPortion.indexOf("\n>  <")).trim();
          }else{
              // No > remains, so this is the last item and its value ends at the terminator.
              thisValue = attrPortion.substring(0,attrPortion.indexOf(SD_TERMINATOR)).trim();
          }

          // Blank values are never stored, so an empty field leaves no key at all.
          if (thisValue != null && !thisValue.trim().equals("")){
              // Repeated names are merged: A=x followed by A=y yields A equal to x, a newline,
              // then y; getDataAsStringArrayMap later splits such values back apart at the
              // newline.
              if (dataMap.containsKey(thisName)){
		  Object obj = dataMap.get(thisName);
		  String tmp = "";
		  if (obj != null) tmp = obj.toString();

		  if (tmp == null || tmp.equals("")){
		      dataMap.put(thisName,thisValue);
		  }else{
		      StringBuffer sb = new StringBuffer(tmp);
		      sb.append("\n");
		      sb.append(thisValue);
		      dataMap.put(thisName,sb.toString());
		  }
	      }else{
                  dataMap.put(thisName,thisValue);
              }

          }
          // Moves to the next header by dropping text through the newline before it. When the text
          // already starts with a header, as after an empty field, it stays where it is so the
          // next pass reads that header.
          if (attrPortion.indexOf(">  <") != 0 && attrPortion.indexOf("> <") != 0 && attrPortion.indexOf("\n>") > 0)
              attrPortion = attrPortion.substring(attrPortion.indexOf("\n>") + 1);

      }
  }catch(Exception e){
      throw new IllegalArgumentException("Error parsing sdFile attributes");
  }
}

/**
 * Get the short description of any problems with this <tt>SDUnit</tt>.
 * Words "OK" or "OK (xxD)" imply this SDUnit is capable of
 * translating into an actual molecule. (2->2D, 3->3D)
 * @return a short description of any problems with this <tt>SDUnit</tt>.
 * A return String of "OK" implies the molecule portion is a valid and complete MOL block.
 */
public String getInvalidDescription(){
  return validString;
}

/**
 * Get the invalid MOL input String that was given to the constructor.
 * Line terminations are normalized and an SD_TERMINATOR may have been
 * appended during initialization.
 * @return the invalid MOL input String that was given to the constructor.
 */
public String getInvalidInput(){
  return invalidInput;
}

/**
 * Get boolean flag determining if this <tt>SDUnit</tt> is a valid molecule.
 * @return boolean flag which is <tt>true</tt> is SDUnit is valid and
 * <tt>false</tt> otherwise.
 */
public boolean isValid(){
  return valid;
}

/**
 * Get the MOL "comment" (line 2) of this <tt>SDUnit</tt> molecule representation.
 * @return a String which is the entire contents of line 2 of a MOL block
 * comprising this molecule representation.
 */
public String getMolCommentString(){
  // Returns the third line of molPortion, the text between the second and third newline (empty for
  // emptyMol). It does not check validity, and molPortion needs at least three newlines or
  // substring throws.
  int firstNewLine = molPortion.indexOf("\n");
  int secondNewLine = molPortion.indexOf("\n", firstNewLine + 1);
  int thirdNewLine = molPortion.indexOf("\n", secondNewLine + 1);

  return molPortion.substring(secondNewLine + 1, thirdNewLine);
}

/**
 * Set the MOL "comment" (line 2) of this <tt>SDUnit</tt> molecule representation.
 * This operation only is valid if the SDUnit is valid.
 * @param comment line 2 of a MOL block comprising this molecule representation.
 * This String cannot have any new line characters ('\n') within it, otherwise
 * it is invalid.
 */
public void setMolCommentString(String comment){
  // Returns without a signal on invalid units and for null or multi-line text.
  if (!valid)
    return;
  int firstNewLine = molPortion.indexOf("\n");
  int secondNewLine = molPortion.indexOf("\n", firstNewLine + 1);
  int thirdNewLine = molPortion.indexOf("\n", secondNewLine + 1);
  if (comment != null && comment.indexOf("\n") < 0){
    // Keeps everything before the second newline, inserts the new text, and reuses the rest from
    // the third newline onward, which starts with that newline.
    StringBuffer sb = new StringBuffer(molPortion.substring(0, secondNewLine));
    sb.append("\n");
    sb.append(comment);
    sb.append(molPortion.substring(thirdNewLine));
    molPortion = sb.toString();
  }
}

/**
 * Get the MOL "name" (line 1) of this <tt>SDUnit</tt> molecule representation.
 * @return a String which is the entire contents of line 1 of a MOL block
 * comprising this molecule representation. If this SDUnit is not valid, then
 * "Invalid Molecule" is returned.
 */
public String getMolNameString(){
  // Line one is the text before the first newline; emptyMol gives an empty name.
  if (!valid)
    return "Invalid Molecule";

  return molPortion.substring(0, molPortion.indexOf("\n"));
}

/**
 * Set the MOL "name" (line 1) of this <tt>SDUnit</tt> molecule representation.
 * This operation will not have any effect if this SDUnit is not valid.
 * @param name Text String to be set for line 1 of MOL block comprising this molecule.
 * This String cannot have any new line characters ('\n') within it, otherwise
 * its invalid.
 */
public void setMolNameString(String name){
  if (!valid)
    return;
  // Replaces only the text before the first newline; the header and every later line stay
  // unchanged.
  if (name != null && name.indexOf("\n") < 0){
    StringBuffer sb = new StringBuffer(name);
    sb.append("\n");
    sb.append(molPortion.substring(molPortion.indexOf("\n") + 1));
    molPortion = sb.toString();
  }
}

/**
 * Store the MOL block of this <tt>SDUnit</tt>.
 * @param mol Text String to be set for this molecule.
 * <tt>molecule</tt> cannot have data entities in it. If it originally did, any data
 * entities will be silently ignored.
 */
public void setMACCSData(String mol){

  // Cuts everything after the first MOL terminator and appends a newline; the test is > 0, so text
  // that begins with the terminator is kept as given.
  if (mol.indexOf(MOL_TERMINATOR) > 0)
    mol = mol.substring(0, mol.indexOf(MOL_TERMINATOR) + MOL_TERMINATOR.length()) + "\n";
  if (mol.indexOf("\r") >= 0)
    mol = SDUtil.createConsistentLineTermination(mol);
  // dataMap is left untouched; only the MOL text, the validation string and the derived 3D and
  // atom-count values change.
  validString = SDUtil.validateDetail(mol);
  if (validString.startsWith("OK")){
    valid = true;
    is3D = SDUtil.is3D(validString);
    numAtoms = SDUtil.numAtoms(validString);
  }else{
    valid = false;
  }
  molPortion = mol;
}

/**
 * Get the MOL block representation of this <tt>SDUnit</tt>.
 * @return a String which is the MOL block of this molecule.
 */
public String getMACCSData(){
  return molPortion;
}

public void setValue(String key, String value){
  dataMap.put(key, value);
}

public String getValue(String key){
  Object obj = dataMap.get(key);
    if (obj == null) return null;
    return obj.toString();
}

/**
 * Builds a new caseless map. Key $MOLFILEDATA$ holds the MOL block as a String, and each data
 * field maps to a String[] of its lines, so a merged value of x and y becomes {"x","y"} and an
 * empty value becomes {""}.
 */
public java.util.Map getDataAsStringArrayMap(){
  java.util.Map out = new CaselessHashMap();
  out.put("$MOLFILEDATA$",getMACCSData());

  Set keys = dataMap.keySet();
  Iterator i = keys.iterator();
  while(i.hasNext()){
      Object keyobj = i.next();
      // Keys are cast to String, so a non-String key added through put causes a ClassCastException
      // here.
      String thiskey = ((String) keyobj).toUpperCase();
      Object tempobj = dataMap.get(thiskey);
          String tmp = "";
          if (tempobj != null) tmp = tempobj.toString();
          String[] newValue = tmp.split("\n");
          out.put(thiskey, newValue);
  }
  return out;
}

/**
 * Get the standard SD String representation of this <tt>SDUnit</tt>.
 * @return a String which is the entire contents of the SD representation of this molecule.
 */
public String toString(){
 return toString("\n");
}
/**
 * Get the SD String representation of this <tt>SDUnit</tt> using the specified <TT>lineTerminator</TT>.
 * @return a String which is the entire contents of the SD representation of this molecule.
 */
public String toString(String lineTerminator){
  // Invalid units serialize to an empty string, which writeExternal also relies on.
  if (!isValid()){
    return "";
  }
  Object[] keys = null;
  if(keyOrder != null) {
      keys = keyOrder;
  } else {
      keys = dataMap.keySet().toArray();
  }

  // Each field becomes a header line, its value and a blank line; with MW=180.2 the data part is >
  // <MW>, then 180.2, then an empty line, then $$$$.
  StringBuffer out = new StringBuffer();

  for (int x=0;x<=keys.length-1;x++){
      Object obj = dataMap.get(keys[x]);
      String value = "";
      if (obj != null) value = obj.toString();

      out.append(">  <");
      out.append(keys[x]);
      out.append(">");
      out.append(lineTerminator);
      out.append(value);
      out.append(lineTerminator);
      out.append(lineTerminator);

  }
  if (keys.length == 0) // must have a blank line
    out.append(lineTerminator);

  out.append(SD_TERMINATOR);
  out.append(lineTerminator);

String mol = null;
if (lineTerminator.equals("\n")){
    mol = molPortion;
}else{
    // lineTerminator is used as a replaceAll replacement string, so a backslash or dollar sign in
    // it is interpreted rather than copied.
    mol = molPortion.replaceAll("\n",lineTerminator);
}

  // The MOL block is prepended last, so the record reads MOL text, then fields, then the
  // terminator.
  out.insert(0, mol);

  return out.toString();
}

public boolean is3D(){
    return is3D;
}


public String toStringWithTag(String tagkey){
    return toStringWithTag(tagkey, "\n");
}

/**
 * Same layout as toString(String), except that each header gets the value of tagkey appended in
 * parentheses; with tagkey ID holding 42, the MW header becomes >  <MW> (42).
 */
public String toStringWithTag(String tagkey, String lineTerminator){
  if (!isValid()){
    return "";
  }
  Object obj = dataMap.get(tagkey);

    String taginfo = null;
    if (obj != null) taginfo = obj.toString();

  if (taginfo == null){
      taginfo = "";
  }else{
      StringBuffer sb = new StringBuffer(taginfo);
      sb.insert(0, " (");
      sb.append(")");
      taginfo = sb.toString();
  }

  Object[] keys = null;
  if(keyOrder != null) {
      keys = keyOrder;
  } else {
      keys = dataMap.keySet().toArray();
  }


  StringBuffer out = new StringBuffer();

  for (int x=0;x<=keys.length-1;x++){
      String value = dataMap.get(keys[x]).toString();

      out.append(">  <");
      out.append(keys[x]);
      out.append(">");
      out.append(taginfo);
      out.append(lineTerminator);
      out.append(value);
      out.append(lineTerminator);
      out.append(lineTerminator);

  }
  if (keys.length == 0) // must have a blank line
    out.append(lineTerminator);

  out.append(SD_TERMINATOR);
  out.append(lineTerminator);

String mol = null;
if (lineTerminator.equals("\n")){
    mol = molPortion;
}else{
    mol = molPortion.replaceAll("\n",lineTerminator);
}

  out.insert(0, mol);

  return out.toString();
}

/**
 * Counts data fields only; the MOL block is not an entry.
 */
public int size() {
  return dataMap.size();
}

/**
 * Return true if this <tt>SDUnit</tt> contains no data field (\<tag\val) entries.
 * Keep in mind that this method will return <tt>true</tt> if the molecule data portion
 * contains a 0 length string for the tag or value. To determine if data fields really exist,
 * one can use the <tt>size()</tt> method, which will be 0 if no fields exist and >0 if
 * any exist.
 */
public boolean	isEmpty(){
return dataMap.isEmpty();
}

/**
 * Returns true if this map contains a mapping for the specified
 * key.  More formally, returns <tt>true</tt> if and only if
 * this map contains a mapping for a key <tt>k</tt> such that
 * <tt>(key==null ? k==null : key.equals(k))</tt>.  (There can be
 * at most one such mapping.)
 *
 * @param key key whose presence in this map is to be tested.
 * @return <tt>true</tt> if this map contains a mapping for the specified
 * key.
 *
 * @throws ClassCastException if the key is of an inappropriate type for
 * 		  this map (optional).
 * @throws NullPointerException if the key is <tt>null</tt> and this map
 *		  does not not permit <tt>null</tt> keys (optional).
 */
public boolean	containsKey(Object key){
return dataMap.containsKey(key);
}

/**
 * Returns true if this map maps one or more keys to the
 * specified value.  More formally, returns <tt>true</tt> if and only if
 * this map contains at least one mapping to a value <tt>v</tt> such that
 * <tt>(value==null ? v==null : value.equals(v))</tt>.  This operation
 * will probably require time linear in the map size for most
 * implementations of the <tt>Map</tt> interface.
 *
 * @param value value whose presence in this map is to be tested.
 * @return <tt>true</tt> if this map maps one or more keys to the
 * 	         specified value.
 * @throws ClassCastException if the value is of an inappropriate type for
 * 		  this map (optional).
 * @throws NullPointerException if the value is <tt>null</tt> and this map
 *		  does not not permit <tt>null</tt> values (optional).
 */
public boolean	containsValue(Object value){
  return dataMap.containsValue(value);
}

/**
 * Returns the value to which this map maps the specified key.  Returns
 * <tt>null</tt> if the map contains no mapping for this key.  A return
 * value of <tt>null</tt> does not <i>necessarily</i> indicate that the
 * map contains no mapping for the key; it's also possible that the map
 * explicitly maps the key to <tt>null</tt>.  The <tt>containsKey</tt>
 * operation may be used to distinguish these two cases.
 *
 * @return the value to which this map maps the specified key, or
 *	       <tt>null</tt> if the map contains no mapping for this key.
 * @param key key whose associated value is to be returned.
 *
 * @throws ClassCastException if the key is of an inappropriate type for
 * 		  this map (optional).
 * @throws NullPointerException key is <tt>null</tt> and this map does not
 *		  not permit <tt>null</tt> keys (optional).
 * @see	  #containsKey(Object)
 */
public Object	get(Object key){
  return dataMap.get(key);
}

/**
 * Associates the specified value with the specified key in this map
 * (optional operation).  If the map previously contained a mapping for
 * this key, the old value is replaced by the specified value.  (A map
 * <tt>m</tt> is said to contain a mapping for a key <tt>k</tt> if and only
 * if {@link #containsKey(Object) m.containsKey(k)} would return
 * <tt>true</tt>).)
 *
 * @param key key with which the specified value is to be associated.
 * @param value value to be associated with the specified key.
 * @return previous value associated with specified key, or <tt>null</tt>
 *	       if there was no mapping for key.  A <tt>null</tt> return can
 *	       also indicate that the map previously associated <tt>null</tt>
 *	       with the specified key, if the implementation supports
 *	       <tt>null</tt> values.
 * @throws UnsupportedOperationException if the <tt>put</tt> operation is
 * 		  not supported by this map.
 * @throws ClassCastException if the class of the specified key or value
 * 	          prevents it from being stored in this map.
 * @throws NullPointerException if this map does not permit <tt>null</tt>
 *		  keys or values, and the specified key or value is
 * 		  <tt>null</tt>
 * @throws IllegalArgumentException if some aspect of this key or value
 *	       prevents it from being stored in this map.
 *
 */
public Object	put(Object key, Object value){
  return dataMap.put(key, value);
}

/**
 * Removes the mapping for this key from this map if present (optional
 * operation).
 *
 * @return previous value associated with specified key, or <tt>null</tt>
 *	       if there was no mapping for key.  A <tt>null</tt> return can
 *	       also indicate that the map previously associated <tt>null</tt>
 *	       with the specified key, if the implementation supports
 *	       <tt>null</tt> values.
 * @param key key whose mapping is to be removed from the map.
 *
 * @throws ClassCastException if the key is of an inappropriate type for
 * 		  this map (optional).
 * @throws NullPointerException if the key is <tt>null</tt> and this map
 *		  does not not permit <tt>null</tt> keys (optional).
 * @throws UnsupportedOperationException if the <tt>remove</tt> operation
 *            is not supported by this map.
 */
public Object	remove(Object key){
return dataMap.remove(key);
}

/**
 * Copies all mappings from the specified map to this map (optional
 * operation).  The effect of this call is equivalent to that
 * of calling {@link #put(Object,Object) put(k, v)} on this map once
 * for each mapping from key <tt>k</tt> to value <tt>v</tt> in the
 * specified map.  The behavior of this operation is unspecified if the
 * specified map is modified while the operation is in progress.
 *
 * @param t Mappings to be stored in this map.
 *
 * @throws UnsupportedOperationException if the <tt>putAll</tt> operation
 * 	          is not supported by this map.
 *
 * @throws ClassCastException if the class of a key or value in the
 *            specified map prevents it from being stored in this map.
 *
 * @throws NullPointerException if the specified map is <tt>null</tt>, or if
 *         this map does not permit <tt>null</tt> keys or values, and the
 *         specified map contains <tt>null</tt>s keys or values.
 *
 * @throws IllegalArgumentException if some aspect of a key or value in the
 *            specified map prevents it from being stored in this map.
 */
public void	putAll(Map t){
  dataMap.putAll(t);
}

/**
 * Removes all mappings from this map (optional operation).
 *
 * @throws UnsupportedOperationException clear is not supported by this
 * 	          map.
 */
public void	clear(){
  dataMap.clear();
}

/**
 * Returns a set view of the keys contained in this map.  The set is
 * backed by the map, so changes to the map are reflected in the set, and
 * vice-versa.  If the map is modified while an iteration over the set is
 * in progress, the results of the iteration are undefined.  The set
 * supports element removal, which removes the corresponding mapping from
 * the map, via the <tt>Iterator.remove</tt>, <tt>Set.remove</tt>,
 * <tt>removeAll</tt>, <tt>retainAll</tt>, and <tt>clear</tt> operations.
 *  It does not support the <tt>add</tt> or <tt>addAll</tt> operations.
 *
 * @return a Set view of the keys contained in this map.
 */
public Set	keySet(){
  return dataMap.keySet();
}

/**
 * Returns a collection view of the values contained in this map.  The
 * collection is backed by the map, so changes to the map are reflected in
 * the collection, and vice-versa.  If the map is modified while an
 * iteration over the collection is in progress, the results of the
 * iteration are undefined.  The collection supports element removal,
 * which removes the corresponding mapping from the map, via the
 * <tt>Iterator.remove</tt>, <tt>Collection.remove</tt>,
 * <tt>removeAll</tt>, <tt>retainAll</tt> and <tt>clear</tt> operations.
 *  It does not support the <tt>add</tt> or <tt>addAll</tt> operations.
 *
 * @return a collection view of the values contained in this map.
 */
public Collection values(){
  return dataMap.values();
}

/**
 * Returns a set view of the mappings contained in this map.  Each element
 * in the returned set is a {@link Map.Entry}.  The set is backed by the
 * map, so changes to the map are reflected in the set, and vice-versa.  If
 * the map is modified while an iteration over the set is in progress, the
 * results of the iteration are undefined.  The set supports element
 * removal, which removes the corresponding mapping from the map, via the
 * <tt>Iterator.remove</tt>, <tt>Set.remove</tt>, <tt>removeAll</tt>,
 * <tt>retainAll</tt> and <tt>clear</tt> operations.  It does not support
 * the <tt>add</tt> or <tt>addAll</tt> operations.
 *
 * @return a set view of the mappings contained in this map.
 */
public Set	entrySet(){
  return dataMap.entrySet();
}

/**
 * Because the class is Externalizable, standard serialization calls writeExternal and readExternal
 * directly; these hooks only forward to the same methods.
 */
private void writeObject(ObjectOutputStream out)
throws IOException {
  writeExternal(out);
}
private void readObject(ObjectInputStream in)
throws IOException, ClassNotFoundException {
  readExternal(in);
}

/**
 * Reads every remaining byte of the stream, gunzips it into a string and rebuilds the unit through
 * init, so the stream must hold exactly the single gzip block that writeExternal wrote, with
 * nothing after it.
 */
public void readExternal(ObjectInput in)
throws IOException, ClassNotFoundException {
  ByteArrayOutputStream baos = new ByteArrayOutputStream(4000);
  int byt = 0;
  while((byt = in.read())!=-1)
    baos.write(byt);
  baos.close();
  byte[] bytes = baos.toByteArray();
  ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
  GZIPInputStream gis = new GZIPInputStream(bais);
  ByteArrayOutputStream unit = new ByteArrayOutputStream();
  int chunk = 0;

  while((chunk = gis.read()) >= 0){
    unit.write(chunk);
  }
  unit.close();
  // Decoding uses the platform default charset, as the encoding in writeExternal does, so both
  // ends must share that charset for non-ASCII text to survive.
  String info = new String(unit.toByteArray());
  bais.close();
  gis.close();

  // now parse the info and set up this SDUnit
  init(info);
}

public void writeExternal(ObjectOutput out)
throws IOException {

  // Only toString output is written, so init rebuilds all state on read. An invalid unit writes
  // the gzip of an empty string, which reads back as an invalid unit reporting a missing mol
  // terminator.
  String text = toString();
  byte[] btext = text.getBytes();

  ByteArrayOutputStream baos = new ByteArrayOutputStream(btext.length);
  GZIPOutputStream gzo = new GZIPOutputStream(baos);
  gzo.write(btext);
  // finish writes the remaining compressed data and the GZIP trailer into baos before its bytes
  // are taken; without it the stream would be incomplete.
  gzo.finish();
  baos.close();
  byte[] bytes = baos.toByteArray();

  // The raw bytes go out with no length prefix, which is why readExternal reads to the end of the
  // stream.
  out.write(bytes);
  out.flush();

}

/**
 * Reads the character at column 14 of the fourth line; in emptyMol's counts line that is the last
 * digit of the fifth three-character field, 0, giving false. A non-digit there makes parseInt
 * throw, and fewer than four lines or a short line causes an index exception.
 */
public boolean isChiral(){

  // split drops only trailing empty strings, so an empty name line still counts as line one.
  String[] lines = molPortion.split("\n");

  // CHIRAL_FLAG_LINE is 1-based
  String flag = lines[CHIRAL_FLAG_LINE - 1].substring(CHIRAL_FLAG_INDEX, CHIRAL_FLAG_INDEX + 1);

  return Integer.parseInt(flag) == 1;
}

/**
 * Rewrites only the flag character of the counts line and rejoins all lines with \n after each
 * line, so the block keeps its final newline, but any trailing blank lines are lost.
 */
public void setChiral(boolean b){

  String[] lines = molPortion.split("\n");

  String left = lines[CHIRAL_FLAG_LINE - 1].substring(0, CHIRAL_FLAG_INDEX);
  String right = lines[CHIRAL_FLAG_LINE - 1].substring(CHIRAL_FLAG_INDEX + 1);
  StringBuffer sb = new StringBuffer();

  for(int x=0; x<=lines.length-1;x++){
    if(x==CHIRAL_FLAG_LINE - 1){
        sb.append(left);
        if(b)
          sb.append("1");
        else
          sb.append("0");
        sb.append(right);
    }else{
        sb.append(lines[x]);
    }
     sb.append("\n");
   }
   molPortion = sb.toString();
}
}
