/*
 * Coroutine body that lists the installed packages that can be launched, as AppInfo pairs of
 * display label and package name, and returns that list as the coroutine's result. Each package is
 * checked for a launch intent, and those without one are left out.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.AppInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadInstalledAppsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TaskParserViewModel this$0;

    public LoadInstalledAppsAction(TaskParserViewModel $receiver, Continuation continuation) {
        super(2, continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList result = new ArrayList();
        PackageManager pm = ((App) this.this$0.getApplication()).getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        Intrinsics.checkNotNullExpressionValue(packs, "getInstalledPackages(...)");
        int i = 0;
        int n = packs.size();
        while (i < n) {
            PackageInfo p = packs.get(i);
            try {
                // A package with no launchable activity gives a null intent and is skipped.
                Intent launchIntent = ((App) this.this$0.getApplication()).getPackageManager().getLaunchIntentForPackage(p.applicationInfo.packageName);
                if (launchIntent != null) {
                    // The label is resolved through the package manager and turned into plain
                    // text.
                    result.add(new AppInfo(p.applicationInfo.loadLabel(((App) this.this$0.getApplication()).getPackageManager()).toString(), p.applicationInfo.packageName));
                }
            } catch (Exception e) {
            }
            i++;
        }
        return result;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadInstalledAppsAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadInstalledAppsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
