package com.ug.sdk.bridge.unity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

import stubs.server.BackendServer;

/**
 * The start example: plays the Unity host. Reads one command a line from the file named by
 * -Dunity.script (or standard input): a method of UGUnityActivity and its string arguments split
 * by '|', ':static Class.method|args', or the player's and the device's part: ':wait Callback',
 * ':tap id', ':type id|text', ':back', ':sleep ms', ':signin', ':allow', ':deny', ':camera [text]',
 * ':texts' (see the README); '#' starts a comment. Every UnitySendMessage is printed by the stand-in.
 * Not a test: run it with -Dtest=UnityHostExample.
 */
@RunWith(UnityHostRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("unity.script");
        Reader source = script == null ? new InputStreamReader(System.in) : new FileReader(script);
        UnityHost host = UnityHost.start();
        try (BufferedReader in = new BufferedReader(source)) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("UNITY> " + line);
                String[] words = line.split(" ", 2);
                String[] args = words.length > 1 ? words[1].split("\\|", -1) : new String[0];
                switch (words[0]) {
                    case ":wait":
                        String[] m = host.await(args);
                        System.out.println("UNITY got " + m[0] + "(" + m[1] + ")");
                        break;
                    case ":tap":
                        host.tap(args[0]);
                        break;
                    case ":type":
                        host.type(args[0], args[1]);
                        break;
                    case ":back":
                        host.back();
                        break;
                    case ":sleep":
                        host.sleep(Long.parseLong(args[0]));
                        break;
                    case ":signin":
                        host.signIn();
                        break;
                    case ":allow":
                    case ":deny":
                        host.permissions(words[0].equals(":allow"));
                        break;
                    case ":camera":
                        host.camera(args.length > 0 ? args[0] : BackendServer.issueQrCode());
                        break;
                    case ":static":
                        print(args[0], host.callStatic(args[0], Arrays.copyOfRange(args, 1, args.length)));
                        break;
                    case ":texts":
                        System.out.println("UNITY screen " + host.frontActivity().getClass().getSimpleName() + ": " + host.texts());
                        break;
                    default:
                        print(words[0], host.call(words[0], args));
                }
            }
        }
    }

    private static void print(String method, Object result) {
        if (result != null) {
            System.out.println("UNITY " + method + " returned " + result);
        }
    }
}
