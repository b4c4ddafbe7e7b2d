// Stand-in for the AWS Kinesis recorder (aws-android-sdk-kinesis, which can't be had here): keeps saved records in memory and, as no Kinesis stream is reachable, logs and drops them on submit.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KinesisRecorder {

    private static final String TAG = "KinesisRecorder";

    private static final class Record {
        final byte[] data;
        final String streamName;

        Record(byte[] data, String streamName) {
            this.data = data;
            this.streamName = streamName;
        }
    }

    private final List<Record> records = new ArrayList<Record>();

    /**
     * The directory, region and credentials would locate the record file and sign the upload.
     * Records are kept in memory here and nothing is uploaded, so none of them is used.
     */
    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        records.add(new Record(data.clone(), streamName));
    }

    /**
     * Hands every saved record on and forgets it. With no stream to send to, each one is logged.
     */
    public synchronized void submitAllRecords() {
        for (Record record : records) {
            Log.i(TAG, "record of " + record.data.length + " bytes for stream " + record.streamName
                    + " submitted (no Kinesis service here)");
        }
        records.clear();
    }
}
