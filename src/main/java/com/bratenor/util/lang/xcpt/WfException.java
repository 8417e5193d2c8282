package com.bratenor.util.lang.xcpt;

public class WfException extends Exception {
}
