/*
 * Stand-in for the engine's host activity (the engine is not served by any registry here): it
 * creates an Engine and hands it to configureEngine in onCreate, and routes activity results and
 * permission answers to the launchers made by registerForResult. No engine fragment is used.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import contract.AttachmentPickerContract;

import engine.Engine;

import result.ResultCallback;

import fragments.FragmentHost;

import java.util.ArrayList;
import java.util.List;

import result.ResultLauncher;

public abstract class EngineActivity extends Activity {
    public EngineFragment engineFragment;
    public final FragmentController fragmentController = new FragmentController();
    public Engine engine;
    private final List<ResultLauncher> launchers = new ArrayList<>();

    public abstract void configureEngine(Engine engine);

    public final ResultLauncher registerForResult(AttachmentPickerContract contract, ResultCallback callback) {
        ResultLauncher launcher = new ResultLauncher(this, contract, callback, launchers.size() + 1);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine();
        configureEngine(engine);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultLauncher launcher = launchers.get(requestCode - 1);
        launcher.callback.onResult(launcher.contract.parseResult(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        launchers.get(requestCode - 1).callback.onResult(
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public static final class FragmentController {
        public final FragmentHost host = new FragmentHost();
    }
}
