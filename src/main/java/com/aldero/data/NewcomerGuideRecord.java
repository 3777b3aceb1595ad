/*
 * Keeps one boolean per name, each in its own private file called the name plus the .bin suffix; a
 * write and a read are paired only by that name.
 */
package com.aldero.data;

import android.content.Context;

import com.aldero.util.Tool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class NewcomerGuideRecord {
	/**
	 * Only a suffix, not a whole file name.
	 */
	public static String STRING_ID = ".bin";
	/**
	 * A name with no file, or a failed read, gives true; a null name becomes null.bin in both
	 * methods through string concatenation.
	 */
	public static boolean readGuideRecord (Context mContext,String FILE_NAME) {
		String pathName = mContext.getFilesDir().toString()
		+ "/" + FILE_NAME + STRING_ID;
		try {
			if (Tool.fileIsExists(pathName)) {
				File file = new File(pathName);
				FileInputStream in = new FileInputStream(file);
				DataInputStream dIn = new DataInputStream(in);
				boolean isPassed = dIn.readBoolean();
				dIn.close();
				in.close();
				return isPassed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static void writeGuideRecord(Context mContext,boolean isPassed,String FILE_NAME) {
		try {
			OutputStream out = mContext.openFileOutput(FILE_NAME + STRING_ID,
					Context.MODE_PRIVATE);
			DataOutputStream dout = new DataOutputStream(out);
			dout.writeBoolean(isPassed);
			dout.flush();
			dout.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
