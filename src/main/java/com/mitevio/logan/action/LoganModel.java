/*
 * Bundles a requested logging action with its write and send settings, and checks that the
 * settings the chosen action needs are present and report themselves valid.
 */
package com.mitevio.logan.action;

import gb.SendChecker;
import gb.WriteChecker;

public class LoganModel {
    public WriteChecker writeConfig;
    public SendChecker sendConfig;
    public Action action;

    public enum Action{
        WRITE,
        SEND,
        FLUSH
    }

    public boolean isActionValid(){
        if (action == null){
            return false;
        }

        // SEND needs a non-null sendConfig whose isValid is true, WRITE likewise needs
        // writeConfig, and FLUSH needs neither; a null action is the only other case rejected.
        if (action == Action.SEND){
            if (sendConfig == null || !sendConfig.isValid()){
                return false;
            }
        }

        if (action == Action.WRITE){
            if (writeConfig == null || !writeConfig.isValid()){
                return false;
            }
        }

        if (action == Action.FLUSH){
            return true;
        }

        return true;
    }
}
