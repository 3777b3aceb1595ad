/*
 * Keeps one int in a private app file: writeHelp stores it and readHelp returns it, and both reach
 * the same file because openFileOutput writes into the directory that getFilesDir names.
 */
package com.aldero.data;

import android.content.Context;

import com.aldero.util.Tool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class HelpRecord {
	public static String STRING_ID = "System_helpactivity.bin";
	/**
	 * Returns 0 when the file is missing or any read fails, so callers see 0 until the first
	 * successful write.
	 */
	public static int readHelp (Context mContext) {
		int helpValue = 0;
		String pathName = mContext.getFilesDir().toString()
		+ "/" + STRING_ID;
		try {
			if (Tool.fileIsExists(pathName)) {
				File file = new File(pathName);
				FileInputStream in = new FileInputStream(file);
				DataInputStream dIn = new DataInputStream(in);
				helpValue = dIn.readInt();
				dIn.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return helpValue;
	}
	
	public static void writeHelp(Context mContext,int helpValue) {
		try {
			OutputStream out = mContext.openFileOutput(STRING_ID,
					Context.MODE_PRIVATE);
			DataOutputStream dout = new DataOutputStream(out);
			dout.writeInt(helpValue);
			dout.flush();
			dout.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
