#!/usr/bin/env python3
"""Developer tool: finds which source files compile.

javac over every source (src/main/java, stubs/libs, the generated R) on the build's class path,
drops the files with errors, repeats until stable, then writes the dropped files of src/main/java
into the compiler's excludes in pom.xml (between EXCLUDES-BEGIN and EXCLUDES-END).
Run after `mvn -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt`
(build/make-r.sh remakes R alone).
Usage: build/find-compiling.py [--no-write]
"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
cp = open('target/cp.txt').read().strip().split(':')
cp += glob.glob('target/aars/*/classes.jar') + glob.glob('target/aars/*/libs/*.jar')
roots = ['src/main/java', 'stubs/libs/src/main/java', 'target/generated-sources/r']
files = sorted(f for r in roots for f in glob.glob(r + '/**/*.java', recursive=True))
out = tempfile.mkdtemp()
dropped = []
while True:
    with open(out + '/files', 'w') as fh:
        fh.write('\n'.join(files))
    res = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                          '-implicit:none', '-d', out + '/classes', '-cp', ':'.join(cp), '@' + out + '/files'],
                         capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', res.stderr, re.M))
    if not bad:
        break
    for b in sorted(bad):
        if not b.startswith('src/main/java/'):
            print('NOT FIRST-COMMIT SOURCE WITH ERRORS:', b, file=sys.stderr)
    with open(out + '/errors-%d.txt' % len(dropped), 'w') as fh:
        fh.write(res.stderr)
    if not dropped:
        print('first-round javac errors: %s/errors-0.txt' % out, file=sys.stderr)
    dropped += sorted(bad)
    files = [f for f in files if f not in bad]
    print('dropped %d, %d left' % (len(bad), len(files)), file=sys.stderr)
excl = sorted(f[len('src/main/java/'):] for f in dropped if f.startswith('src/main/java/'))
print('\n'.join(excl))
if '--no-write' not in sys.argv:
    pom = open('pom.xml').read()
    body = ''.join('            <exclude>%s</exclude>\n' % e for e in excl)
    pom = re.sub(r'(<!-- EXCLUDES-BEGIN[^\n]*\n)(.*?)(\s*<!-- EXCLUDES-END)', lambda m: m.group(1) + body + m.group(3).lstrip('\n'), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
