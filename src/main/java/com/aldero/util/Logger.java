/*
 * Appends log entries to plain-text files on external storage, one file per one-letter level key,
 * through a single instance built in the static initializer. The logging methods pick a key, get
 * the cached or newly opened writer for it, and write either a tab-separated line or a framed
 * exception block, flushing before they return. Writers stay open in the shared map until close()
 * releases them. The next call after that reopens the files in append mode. d, i, p and v also
 * mirror the entry to the Android log, while w() writes only there.
 */
package com.aldero.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Logger {

    private static final String LOG_LEVEL_P = "p";// Print
    private static final String LOG_LEVEL_E = "e";// Error
    private static final String LOG_LEVEL_D = "d";// Debug
    private static final String LOG_LEVEL_I = "i";// Info
    private static final String LOG_LEVEL_V = "v";// Verbose
    private static final String LOG_LEVEL_C = "c";// Crash
    private static final String LOG_LEVEL_W = "w";// Warn
    
    /**
     * Maps a level key to its open writer; filled lazily by getBufferWriter and emptied by
     * close().
     */
    private HashMap mWriterMap ;
    private static Logger mInstance ;
    private Logger(){
        mWriterMap = new HashMap<String, BufferedWriter>();
    }
    
    static {
        mInstance = new Logger();
    }
    
    /**
     * A new formatter per call yields local time with 24-hour hours.
     */
    private String currTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }
    
    /**
     * Returns null when external storage is not mounted, and callers then drop the entry silently.
     * Otherwise one writer per key, e.g. key "e" writes "<external>/aldero/Log_e.txt", and it
     * stays cached until close().
     */
    private BufferedWriter getBufferWriter(String strKey) throws IOException{
        BufferedWriter bufferedWriter = null ;
        String strLoggerName = null ;
        // Checked on every call, so while storage is unmounted even an already cached writer is
        // not returned.
        boolean bIsexternalStroage = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if(bIsexternalStroage){
        	if(mWriterMap.containsKey(strKey)){
        		bufferedWriter = (BufferedWriter) mWriterMap.get(strKey);
        	}else{
        		strLoggerName = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separatorChar +"aldero/Log_"+strKey +".txt";
        		final File file = new File(strLoggerName);
        		final File targetParent = file.getParentFile();
            
        		// Creating the directory first lets FileWriter open the file; otherwise opening
        		// fails with an IOException that the callers only print.
        		if (!targetParent.exists()) {
        			targetParent.mkdirs();
        		}
        		if (!file.exists()) {
        			file.createNewFile();
        		}
            
        		// Append mode keeps entries from earlier runs and from before a close().
        		bufferedWriter = new BufferedWriter(new FileWriter(file,true));
				mWriterMap.put(strKey, bufferedWriter);
        	}
        }
        return bufferedWriter ;
    }
    
    public static Logger getInstance(){
        return mInstance ;
    }
    
    /**
     * Writes one line as time, tab, tag, tab, message. An IOException is printed and the entry is
     * lost, not reported to the caller.
     */
    private void printf(String level, String tag, String msg){
        try{
            BufferedWriter writer = getBufferWriter(level);
            if(writer == null) return ;
            writer.append(currTime());
            writer.append('\t');
            writer.append(tag);
            writer.append('\t');
            writer.append(msg);
            writer.append('\n');
            writer.flush() ;
        }catch(IOException ie){
            ie.printStackTrace();
        }
    }
    
    /**
     * Writes a framed block to the "c" file: a header with tag and time, the exception's message,
     * one line per stack frame, then an END marker. A null message is appended as the text "null".
     */
    public void c(String tag,Exception ex){
        try{
            BufferedWriter writer = this.getBufferWriter(LOG_LEVEL_C);
            if(writer == null)    return ;
            writer.append("---------->");
            writer.append(tag);
            writer.append(',');
            writer.append(currTime());
            writer.append("<----------");
            writer.append('\n');
            writer.append(ex.getMessage());
            writer.append('\n');
            StackTraceElement[] eles = ex.getStackTrace();
            for(StackTraceElement ele_:eles){
                writer.append(ele_.toString());
                writer.append('\n');
            }
            writer.append("---------->");
            writer.append("END");
            writer.append("<----------");
            writer.flush();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Closes every cached writer and empties the map. If one close throws, the loop stops there
     * and the map keeps its entries.
     */
    public void close(){
        try{
             Collection col = mWriterMap.values();
             Iterator iter = col.iterator();
             BufferedWriter writer = null ;
             while(iter.hasNext()){
            	 writer = (BufferedWriter)iter.next();
            	 writer.close();
             }

             col.clear() ;
             mWriterMap.clear(); 
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void d(String tag,String msg){
        this.printf(LOG_LEVEL_D, tag, msg);
        Log.d(tag,msg);
    }
    
    /**
     * Shares the "c" file with c(), but as a tab-separated line, and sends nothing to the Android
     * log.
     */
    public void downLoad(String tag,String msg){
        this.printf(LOG_LEVEL_C, tag, msg);
    }
    
    public void e(String tag,Error err){
        // The wrapper's message is err.toString(), and its stack trace is taken here, at this
        // call, not from err.
        Exception ex = new Exception(err);
        this.getInstance().e(tag, ex);
    }
    
    public void e(String tag,Exception ex){
        // Prints the trace to standard error first, then writes the same framed block as c() but
        // into the "e" file.
        ex.printStackTrace();
        try{
            BufferedWriter writer = this.getBufferWriter(LOG_LEVEL_E);
            if(writer == null)    return ;
            writer.append("---------->");
            writer.append(tag);
            writer.append(',');
            writer.append(currTime());
            writer.append("<----------");
            writer.append('\n');
            writer.append(ex.getMessage());
            writer.append('\n');
            StackTraceElement[] eles = ex.getStackTrace();
            for(StackTraceElement ele_:eles){
                writer.append(ele_.toString());
                writer.append('\n');
            }
            writer.append("---------->");
            writer.append("END");
            writer.append("<----------");
            writer.flush();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void i(String tag,String msg){
        this.printf(LOG_LEVEL_I, tag, msg);
        Log.i(tag, msg);
    }
    
    public void p(String tag,String msg){
        this.printf(LOG_LEVEL_P, tag, msg);
        // Goes to the "p" file but uses the debug priority in the Android log.
        Log.d(tag, msg);
    }
    
    public void v(String tag,String msg){
        this.printf(LOG_LEVEL_V, tag, msg);
        Log.v(tag,msg);
    }
    public void w(String tag,String msg){
        // Writes no file entry.
        Log.w(tag,msg);
    }
}
