/*
 * Keeps one boolean flag in a private app file, written by writeKuaiJie and read by readKuaiJie
 * through the same files directory.
 */
package com.aldero.data;

import android.content.Context;

import com.aldero.util.Tool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class KuaiJieRecord {
	public static String STRING_ID = "System_icon.bin";
	/**
	 * Returns true when the file is missing or a read fails, so the flag reads as on until false
	 * is stored.
	 */
	public static boolean readKuaiJie (Context mContext) {
		String pathName = mContext.getFilesDir().toString()
		+ "/" + STRING_ID;
		try {
			if (Tool.fileIsExists(pathName)) {
				File file = new File(pathName);
				FileInputStream in = new FileInputStream(file);
				DataInputStream dIn = new DataInputStream(in);
				boolean isKuaiJie = dIn.readBoolean();
				dIn.close();
				in.close();
				return isKuaiJie;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static void writeKuaiJie(Context mContext,boolean isKuaiJie) {
		try {
			// MODE_PRIVATE replaces any earlier file, so only the last value written remains.
			OutputStream out = mContext.openFileOutput(STRING_ID,
					Context.MODE_PRIVATE);
			DataOutputStream dout = new DataOutputStream(out);
			dout.writeBoolean(isKuaiJie);
			dout.flush();
			dout.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
