/*
 * Polls an external analyser process for progress over its standard input and output. Each poll
 * writes a "progress" line and reads one reply line: the staged flavour replies
 * "stage,overall,name", the other flavours reply a single integer. Once overall progress exceeds
 * 99, the poll also writes "bye". In staged mode getProgress only returns the value cached by the
 * last getStageProgress call, so stage polling has to run first to keep it current. Any I/O
 * failure reports 100.
 */
package com.cymeren.apps.krakatau.progress;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.progress.ProgressSupplier;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class AnalyserProgressSupplier implements ProgressSupplier{

    /**
     * Pipes to the analyser's input and from its output, shared with the process started by
     * KrakatauProject.applyMetrics.
     */
    OutputStream output;
    BufferedReader input;
    int progress;
    int stageProgress;
    String stageName;

    public AnalyserProgressSupplier(OutputStream o, BufferedReader i){
        output = o;
        input = i;
        progress = 0;
        stageProgress = 0;
        stageName = "";
    }

    /**
     * Only flavour 0 reports staged progress; flavours 1, 2 and any other value do not.
     */
    public boolean isStagedProgress(){
        int f = KrakatauInformation.getFlavour();
        switch(f){
            case 0 : return true;
						case 1 : return false;
						case 2 : return false;
        }
        return false;
    }
    public int getStageProgress(){
        try{
            byte tmp[] = "progress\n".getBytes();
            output.write(tmp);
            output.flush();
            String reply = input.readLine();
            StringTokenizer sTok = new StringTokenizer(reply,",");
            // Both values are reset before parsing, so a malformed number leaves 0. For example,
            // the reply "40,x" sets stage progress to 40 and leaves overall progress at 0.
            stageProgress = 0;
            progress = 0;
            try{
                stageProgress = Integer.parseInt(sTok.nextToken());
                progress = Integer.parseInt(sTok.nextToken());
            } catch( NumberFormatException e ){
                e.printStackTrace();
            }
            // A reply with only two tokens throws here, and the stage name from the previous poll
            // is kept.
            try{
                stageName = sTok.nextToken();
                System.err.println("stage: "+stageName);
            } catch( Exception e ){
                e.printStackTrace();
            }
            if(progress > 99 ){
            	tmp = "bye\n".getBytes();
				output.write(tmp);
				output.flush();
            }
            return stageProgress;
        } catch (Exception e){
            e.printStackTrace();
            stageProgress = 100;
            progress = 100;
            return 100;
        }
    }
    public int getStageProgressMinimum(){
        return 0;
    }
    public int getStageProgressMaximum(){
        return 100;
    }
    public String getStageName(){
        return stageName;
    }
    public int getProgress(){
        // Staged mode does no I/O here and returns the overall value parsed by getStageProgress.
        if(isStagedProgress()){
            return progress;
        } else {
            try{
                byte tmp[] = "progress\n".getBytes();
                output.write(tmp);
                output.flush();
                progress = 0;
                try{
                    String reply = input.readLine();
                    System.err.println("result: "+reply);
                    // The whole reply line must be an integer, for example "57"; anything else
                    // leaves progress at 0.
                    progress = Integer.parseInt(reply);
                    System.err.println("progress: "+progress);
                } catch( NumberFormatException e ){
                    e.printStackTrace();
                }
                if(progress > 99 ){
                    tmp = "bye\n".getBytes();
                    output.write(tmp);
                    output.flush();
                }
                return progress;
            } catch (Exception e){
                e.printStackTrace();
                stageProgress = 100;
                progress = 100;
                return 100;
            }
        }
    }
    public int getProgressMinimum(){
        return 0;
    }
    public int getProgressMaximum(){
        return 100;
    }
}
