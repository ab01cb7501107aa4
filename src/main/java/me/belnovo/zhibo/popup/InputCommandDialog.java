/*
 * A debug command console dialog. onCreate registers named commands in an ordered map and then
 * shows either a text field, whose text runs on confirm, or a clickable list of every command
 * label when listOnly is set. runCommand finds the first registered name that begins the input,
 * splits the remainder into arguments and calls that handler. Most handlers only forward their
 * name to PlayerActivity3.Companion.sendCommand. Others switch the API host, the AppConfig
 * version, or the Logger2 and NetLog switches, or open LogActivity with a text report. The table
 * is built only in onCreate, so runCommand before that finds nothing.
 */
package me.belnovo.zhibo.popup;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.belnovo.zhibo.AppConfig;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.LogActivity;
import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.adapter.pager.SimpleListAdapter;
import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.NetLog;
import me.belnovo.zhibo.popup.base.BaseListDialog;
import me.belnovo.zhibo.popup.base.DialogListeners;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PluginJarManager;
import me.belnovo.zhibo.utils.PreferenceDelegate;
import me.belnovo.zhibo.utils.PreferenceFactory;
import me.belnovo.zhibo.utils.PreferenceHelper;
import me.belnovo.zhibo.utils.TimerUtils;
import me.belnovo.zhibo.utils.ToastUtils;
import me.belnovo.zhibo.view.refreshview.ItemClickListener;

public class InputCommandDialog extends BaseListDialog<String> {
    /**
     * Visible only in listOnly mode; each row shows a CommandItem label.
     */
    ListView commandList;
    private EditText commandInput;
    /**
     * Read twice: once when registering show_play_code for its label, and again each time that
     * command runs.
     */
    PreferenceDelegate<Boolean> showPlayCodePref = PreferenceFactory.INSTANCE.createPreference("show_play_code_in", false);
    /**
     * LinkedHashMap keeps registration order, which sets both the list order and which handler
     * runCommand reaches first.
     */
    private HashMap<CommandItem, CommandHandler> commands = new LinkedHashMap<>();
    /**
     * Chooses at the end of onCreate whether the text field or the list is visible.
     */
    boolean listOnly;
    public InputCommandDialog(Context ctx, boolean listOnly) {
        super(ctx);
        this.listOnly=listOnly;
    }

    private void runCommand(String command) {
        int total=0;
                for (Map.Entry<CommandItem,CommandHandler>entry:commands.entrySet()) {
                    // A name matches only when it is followed by whitespace or the end of the
                    // input, so "to_test_2" skips "to_test" and reaches the "to_test_2" entry.
                    if(!matchesCommand(command, entry.getKey().command))continue;
                    // The name is removed and the rest is split on single spaces. Example:
                    // "sethost  a b" becomes "  a b", which splits to ["", "", "a", "b"] and is
                    // reduced to ["a", "b"] after the empty pieces are dropped.
                    String[] args = command.replaceAll(entry.getKey().command, "").split(" ");
                    List<String> argsList = new ArrayList<>();
                    for (int i = 0; i < args.length; i++) {
                        args[i] = args[i].trim();
                        if (!TextUtils.isEmpty(args[i])) argsList.add(args[i]);
                    }
                    // The success toast appears only when the handler returns true. Handlers that
                    // return false report results their own way, or not at all.
                    boolean result = entry.getValue().execute(argsList.toArray(new String[argsList.size()]));
                    total++;
                    if (result) showSuccess();
                    break;
                }
        if (total == 0) {
            ToastUtils.show("no such command");
        } else if (total > 1) {
            ToastUtils.show("multi match");
        }
    }

    /**
     * The hint becomes part of the list label only; matching uses only the command text.
     */
    private void register(String command, String desc, CommandHandler handler) {
        commands.put(new CommandItem(command,desc), handler);
    }

    private void register(String command, CommandHandler handler) {
        register(command, "", handler);
    }

    private boolean matchesCommand(String command, String pattern) {
        // The command name is compiled as a regular expression anchored at the start of the input.
        // A fresh Pattern is built on every check.
        Pattern p = Pattern.compile("^" + pattern + "(\\s|$)");
        Matcher m = p.matcher(command);
        return m.find();
    }

    private List<CommandItem> getCommandKeys() {
        // Copy of the keys in map order, so the adapter gets the same order the commands were
        // registered in.
        List<CommandItem> result = new ArrayList<>(commands.keySet());
        return result;
    }

    private void showSuccess() {
        ToastUtils.show("success");
    }

    public interface CommandHandler {
        boolean execute(String[] args);
    }

    /**
     * Key type of the command map. Two items are equal when their command text is equal; the hint
     * plays no part.
     */
    public static class CommandItem {
        private final String command;
        private final String hint;
        public CommandItem(String command, String hint) {
            this.command=command;
            this.hint=hint;
        }

        public String getLabel(){
            // Example: command "show_play_code" with hint "true" gives "show_play_code(true)"; an
            // empty hint gives just the name.
            return TextUtils.isEmpty(hint)?command:(command+"("+hint+")");
        }
        @Override
        public boolean equals(Object o) {
            return o instanceof CommandItem&&((CommandItem)o).command.equals(command);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are bound first because the listeners and the final visibility
        // switch below need them. Registration happens after that, and the adapter is filled only
        // after the last register call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_command);
        commandList= (ListView)findViewById(R.id.lv);
        final SimpleListAdapter<CommandItem> adapter = new SimpleListAdapter<>(new SimpleListAdapter.TextFormatter<CommandItem>() {
            @Override
            public String format(CommandItem item, int position) {
                return item.getLabel();
            }
        });
        // Fixed row height of 55 dp, converted to pixels for this screen.
        adapter.setItemHeight(AppContext.dpToPx(55));
        commandList.setAdapter(adapter);
        commandList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Runs the clicked item's bare name, so no arguments are passed. The dialog is
                // dismissed after the handler returns.
                runCommand(adapter.getItemById(id).command);
                dismiss();
            }
        });
        commandInput= (EditText)findViewById(R.id.et_input_command);
        setOnConfirmListener(new DialogListeners.ConfirmListener<String>() {
            @Override
            public void onConfirm(Dialog dialog, String data) {
                // Runs whatever was typed, including any arguments after the command name.
                runCommand(commandInput.getText().toString());
            }
        });
        // Builds a multi-line report of display metrics, memory, host settings, image cache,
        // network log and app values, then opens it in LogActivity. It returns false, so no
        // success toast is shown.
        register("info", new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                String widthPx = "widthPx:" + dm.widthPixels + "\n";
                String heightPx = "heightPx:" + dm.heightPixels + "\n";
                String widthDp = "widthDp:" + AppContext.px2dp(dm.widthPixels) + "\n";
                String heightDp = "heightDp:" + AppContext.px2dp(dm.heightPixels) + "\n";
                String desity = "desity:" + dm.density + "\n";
                String desityDpi = "desityDpi:" + dm.densityDpi + "\n";
                String ret = widthPx + heightPx + widthDp + heightDp + desity + desityDpi;
                ret += "image cache\n";
                // The memory class comes from ActivityManager in megabytes. The cache size is
                // printed raw and then divided by 1024 twice, so 8388608 prints as "8.0M".
                ret += "total:" + ((ActivityManager) AppContext.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() + "\n"
                        + "set:" + ImageUtils.getMemoryCacheSize() + "\n"
                        + "set M size:" + (ImageUtils.getMemoryCacheSize() / 1024f / 1024f) + "M";

                // Host
                String apiHost = "\nhost mem:" + ApiConfig.getLiveUrl();
                // The stored host under "host_url", the same key that to_test, to_release, host
                // and sethost write. If it was never set, it prints as "null".
                String preHost = PreferenceHelper.getInstance().getString("host_url", null);
                preHost = "\nhost shareprefrence:" + preHost + "\n";
                ret += apiHost + preHost;
                // Counts the URIs held in ImageUtils.ProcessingListener.loadedUris.
                int domainCount = ImageUtils.ProcessingListener.loadedUris.size();
                ret += "imageutil url cache:" + domainCount + "\n";
                ret += AppContext.getDebugInfo();
                ret += NetLog.getLog();
                ret += "brightness:" + AppContext.getBrightness() + "\n";
                ret += "umesg key:" + AppContext.getUmesgKey() + "\n";
                ret += "app name:" + AppContext.getAppInfo(getContext().getPackageName()).getName() + "\n";
                ret += "file provider authroties:" + AppContext.getContext().getString(R.string.file_provider_authorities) + "\n";
                ret += "kk appkey current:" + ApiConfig.getSignKey()+"\n";
                ret += "kk appkey debug:YOUR_DEBUG_APP_KEY\n";
                ret += "kk appkey release:YOUR_RELEASE_APP_KEY\n";
                ret += "sign md5:" + AppContext.getSignMd5() + "\n";
                LogActivity.start(getContext(), ret+"\n");
                return false;
            }
        });
        // This and the similar commands below forward their own name to PlayerActivity3 with a
        // null payload. Any arguments typed after the name are ignored.
        register("show_all_sources","显示源信息",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "show_all_sources", null);
                return false;
            }
        });
        register("play_youku_video",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "play_youku_video", null);
                return false;
            }
        });
        register("copy_video_url",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "copy_video_url", null);
                return false;
            }
        });
        register("player_info",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "player_info", null);
                return false;
            }
        });

        register("show_plugin_info",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Opens LogActivity with the text from PluginJarManager.describeJars.
                LogActivity.start(getContext(), PluginJarManager.describeJars());
                return false;
            }
        });

        register("set_speed",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "set_speed", null);
                return false;
            }
        });
        register("show_settings",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "show_settings", null);
                return false;
            }
        });
        register("video_info",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "video_info", null);
                return false;
            }
        });

        register("volume_brightness_on",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "volume_brightness_on", null);
                return false;
            }
        });
        register("normal",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "normal", null);
                return false;
            }
        });
        register("willplay",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "willplay", null);
                return false;
            }
        });
        register("ending",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "ending", null);
                return false;
            }
        });
        register("ad",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "ad", null);
                return false;
            }
        });
        register("play_url",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Opens an input prefilled with the default play URL. On confirm it sends play_url
                // with the entered text, then three seconds later sends seek_progress with the
                // same text.
                InputDialog inputDialog=new InputDialog(getContext());
                inputDialog.setText(AppContext.getDefaultPlayUrl());
                inputDialog.setOnConfirmListener(new DialogListeners.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, final String data) {
                        PlayerActivity3.Companion.sendCommand(getContext(), "play_url", data);
                        // Delay in milliseconds before seek_progress is sent with the same string.
                        TimerUtils.runDelayed(3000, new Runnable() {
                            @Override
                            public void run() {
                                PlayerActivity3.Companion.sendCommand(getContext(), "seek_progress", data);
                            }
                        });

                    }
                });
                inputDialog.show();
                return false;
            }
        });
        register("common_test",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "common_test", null);
                return false;
            }
        });
        // The hint captures the preference value when the dialog is created, so the label does not
        // update if the preference changes while the dialog is open.
        register("show_play_code","" + showPlayCodePref.isEnabled(),new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Sends "1" when the preference is enabled and null otherwise.
                PlayerActivity3.Companion.sendCommand(getContext(), "show_play_code", showPlayCodePref.isEnabled() ? "1" : null);
                return false;
            }
        });
        register("show_vod_info",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "show_vod_info", null);
                return false;
            }
        });
        register("list",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Opens a second dialog of this class in listOnly mode. It builds its own command
                // table in its own onCreate.
                InputCommandDialog inputCommandDialog =new InputCommandDialog(getContext(),true);
                inputCommandDialog.show();
                return false;
            }
        });
        register("to_A","切换到A版",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Stores the previous version before overwriting it. Only a switch from B restarts
                // PlayerActivity3 with CLEAR_TOP and finishes the current activity. When the
                // version was already A, only the field changes.
                AppConfig.AppVersion oldAppVersion =AppConfig.version;
                AppConfig.version = AppConfig.AppVersion.A;
                if (oldAppVersion == AppConfig.AppVersion.B) {
                    Intent intent = new Intent(getActivity(), PlayerActivity3.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                return false;
            }
        });
        register("to_B","切换到B版",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Mirror of to_A: only a switch from A restarts into HomeActivity.
                AppConfig.AppVersion oldAppVersion =AppConfig.version;
                AppConfig.version = AppConfig.AppVersion.B;
                if (oldAppVersion == AppConfig.AppVersion.A) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                return false;
            }
        });
        register("to_test",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Sets the in-memory live URL and also writes it under "host_url", which the info
                // command reads back.
                ApiConfig.setLiveUrl(ApiConfig.getLiveUrlCn());
                PreferenceHelper.getInstance().putString("host_url", ApiConfig.getLiveUrlCn());
                return false;
            }
        });
        register("to_test_2",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                ApiConfig.setLiveUrl(ApiConfig.getLiveUrlCom());
                PreferenceHelper.getInstance().putString("host_url", ApiConfig.getLiveUrlCom());
                return false;
            }
        });
        register("to_release",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                ApiConfig.setLiveUrl(ApiConfig.getLiveUrlMe());
                PreferenceHelper.getInstance().putString("host_url", ApiConfig.getLiveUrlMe());
                return false;
            }
        });
        register("show_weight",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "show_weight", null);
                return false;
            }
        });
        register("show_verdor",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "show_verdor", null);
                return false;
            }
        });

        register("seek_progress",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                PlayerActivity3.Companion.sendCommand(getContext(), "seek_progress", null);
                return false;
            }
        });
        register("devon",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                return false;
            }
        });
        register("host",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // The input is prefilled with the current host. On confirm, the entered text
                // updates both the in-memory URL and the "host_url" preference.
                InputDialog inputDialog=new InputDialog(getContext());
                inputDialog.setTitleText("Host");
                inputDialog.setText(ApiConfig.getLiveUrl());
                inputDialog.setOnConfirmListener(new DialogListeners.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, String data) {
                        ApiConfig.setLiveUrl(data);
                        PreferenceHelper.getInstance().putString("host_url", data);
                    }
                });
                inputDialog.show();
                return false;
            }
        });
        register("showhost",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Shows the current host in a long toast and copies it to the clipboard.
                ToastUtils.showLong(ApiConfig.getLiveUrl());
                AppContext.copyToClipboard(ApiConfig.getLiveUrl());
                return false;
            }
        });
        register("sethost",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // The first argument becomes the host and any further arguments are ignored. With
                // no arguments, nothing changes.
                if (args != null && args.length > 0) {
                    ApiConfig.setLiveUrl(args[0]);
                    PreferenceHelper.getInstance().putString("host_url", args[0]);
                }
                return false;
            }
        });
        register("log",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // The first call only turns logging on. Any later call while logging is on opens
                // LogActivity, and logging stays enabled.
                if (Logger2.enabled) { // 已经是开启状态
                    LogActivity.start(getContext());
                }
                Logger2.enabled = true;
                return false;
            }
        });
        register("showcache",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Shows the same memory figures as the info command, in a long toast.
                ToastUtils.showLong("total:"
                        + ((ActivityManager) AppContext.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() + "\n"
                        + "set:" + ImageUtils.getMemoryCacheSize() + "\n"
                        + "set M size:" + (ImageUtils.getMemoryCacheSize() / 1024f / 1024f) + "M");

                return false;
            }
        });
        register("netlogfilteradd",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Runs netlogon and netlogfiltershow through runCommand first, so network logging
                // is started and the on-screen log is requested before a filter is picked. Both
                // names are registered, so neither nested call shows "no such command".
                runCommand("netlogon");
                runCommand("netlogfiltershow");
                final FilterInputDialog filterInputDialog=new FilterInputDialog(getContext());
                filterInputDialog.setOnConfirmListener(new DialogListeners.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, String data) {
                        // The chosen or typed text is added to NetLog's filters.
                        NetLog.addFilter(data);


                    }


                });
                // Preset request paths offered as quick filter choices.
                filterInputDialog.setOptions("/m/tvwalllist",
                        "/m/tvwallmodifylist",
                        "/m/tvwallwillplay",
                        "/m/params",
                        "/m/showlivingchannelv2",
                        "/m/statlog",
                        "/m/objectvodv2",
                        "/m/vodlist",
                        "/m/programdetail");
                filterInputDialog.show();
                return false;
            }
        });
        register("netlogfilterclear",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                NetLog.clearFilters();
                return false;
            }
        });
        register("netlogfiltershow",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Passes a MyGetFilter object instead of a string, so the log text is produced
                // when onGetFilter is called.
                PlayerActivity3.Companion.sendFilterCommand(getContext(), "log_on_screen", new MyGetFilter());
                return false;
            }
        });

        register("netlogon",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // The flag is set before the thread starts. netlogoff does the reverse: it clears
                // the flag, then stops logging.
                NetLog.enabled = true;
                NetLog.startThread();
                return false;
            }
        });
        register("netlogoff",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                NetLog.enabled = false;
                NetLog.stop();
                return false;
            }
        });
        register("setid",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // Returns true only when at least one argument follows the name, which makes
                // runCommand show the success toast.
                return args.length>0;
            }
        });
        register("logoff",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // 关闭日志输出
                Logger2.enabled = false;
                // Both the flag and the shared Logger2 instance change; the instance is rebuilt
                // with false.
                Logger2.instance = new Logger2(false);
                return false;
            }
        });
        register("logon",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                // 开启日志输出
                Logger2.enabled = true;
                // Mirror of logoff: the instance is rebuilt with true.
                Logger2.instance= new Logger2(true);
                return false;
            }
        });
        register("payon",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                return false;
            }
        });
        register("payoff",new CommandHandler() {
            @Override
            public boolean execute(String[] args) {
                return false;
            }
        });


        // Must stay after the last register call, or commands registered later would be missing
        // from the list.
        adapter.addAll(getCommandKeys());
        if(listOnly){
            commandInput.setVisibility(View.GONE);
            commandList.setVisibility(View.VISIBLE);
        }else{
            commandInput.setVisibility(View.VISIBLE);
            commandList.setVisibility(View.GONE);
        }
    }
    /**
     * Callback that returns filter text on demand. It extends Serializable, so implementations
     * must hold only serializable state.
     */
    public interface GetFilter extends Serializable {
        String onGetFilter();
    }
    /**
     * Has no fields and reads NetLog.getLog each time it is called, so the result reflects the log
     * at call time, not when the command was sent.
     */
    static class MyGetFilter implements GetFilter {
        @Override
        public String onGetFilter() {
            return NetLog.getLog();
        }
    }

}
