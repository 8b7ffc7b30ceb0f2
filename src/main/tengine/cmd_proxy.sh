# cmd_proxy.sh: ShellUtils's proxy shell. First line: the log file; then a tag and a command per job, each run here, its output left in the log.
read -r log
while read -r tag && read -r cmd; do
  eval "$cmd" > "$log" 2>&1
  echo executor_done
done
