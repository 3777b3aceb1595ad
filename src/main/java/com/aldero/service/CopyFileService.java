/*
 * Copies a bundled raw resource named "game_" plus the goods ID into a file created through
 * Tool.getCreatedFOS under the name given by the apkName extra. The copy runs on the IntentService
 * worker thread; failures are printed and logged rather than rethrown.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileService extends IntentService{
	public CopyFileService(){
		super("copys");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String packageName = bundle.getString("strGoodsID");

		String apkName = bundle.getString("apkName");
		Context ctx = getApplicationContext();
		Util.eprintln("开始复制文件到本地"+apkName);
		try {
			OutputStream os = Tool.getCreatedFOS(ctx, apkName);
			DataOutputStream dos = new DataOutputStream(os);
			// The encode argument is passed as null; writeFileFromHttp does not read it.
			writeFileFromHttp(dos,null, ctx,packageName);
			dos.flush();
			// The DataOutputStream is flushed first and then the underlying stream is closed, so
			// buffered bytes reach the file.
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
            Util.eprintln("复制文件的时候爆出异常 " + e.toString());
		}
	}

	public void writeFileFromHttp(DataOutput dataOutput, String encode, Context ctx,String strGoodID) throws IOException {
        // The raw resource ID is looked up by name through Util.getResID using the "game_" prefix
        // plus strGoodID.
        InputStream hc = ctx.getResources().openRawResource(Util.getResID(ctx,"raw", "game_"+strGoodID));
        DataInputStream dis = new DataInputStream(hc);
        byte[] buffer = new byte[2048];
        int len = 0;
        // Reads up to 2048 bytes at a time and writes only the len bytes actually read, stopping
        // when read returns -1.
        do
        {
            len = dis.read(buffer);
            if (len != -1) {
                dataOutput.write(buffer, 0, len);
            }
        } while (len != -1);
        hc.close();
    }
}
