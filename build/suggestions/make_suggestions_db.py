#!/usr/bin/env python3
"""Builds src/main/assets/suggestionsDb_v5.zip, the keyboard's suggestion database, from the word
lists beside this script (words_en.txt, words_si.txt: one word a line, most common first).

The database is in the first form the app migrates from (user_version 1): one table
suggestionsTable_<code point of the first letter> per initial letter (a-z and U+0D85..U+0DC6), with
the columns word, replace, usage, frequency. On first open the app's own SuggestionsDBHelper steps
add the emoji rows and the last_used column. A word goes into the table of its first letter folded
as SinhalaSoftKeyboard.querySuggestions looks it up (A-Z to lower case, aspirates and the like to
their base letter); its frequency is its rank from the end of its list, its usage 0.

Run from the repository root: python3 build/suggestions/make_suggestions_db.py
"""
import os
import sqlite3
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ASSET = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'suggestionsDb_v5.zip')
TABLES = list(range(ord('a'), ord('z') + 1)) + list(range(3461, 3527))
FOLD = {0x0d9b: 0x0d9a, 0x0da0: 0x0d9a, 0x0da1: 0x0d9a, 0x0d9d: 0x0d9c, 0x0db3: 0x0dac, 0x0db5: 0x0db4,
        0x0db7: 0x0db6, 0x0dc1: 0x0dc3, 0x0dad: 0x0da7, 0x0dae: 0x0da7, 0x0daf: 0x0da9, 0x0db0: 0x0da9}


def table(word):
    first = ord(word[0])
    if ord('A') <= first <= ord('Z'):
        first += 32
    return FOLD.get(first, first)


def words(name):
    seen = []
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        for line in f:
            word = line.strip()
            if word and word not in seen:
                seen.append(word)
    return seen


def main():
    db_path = os.path.join(HERE, 'suggestionsDb.db')
    if os.path.exists(db_path):
        os.remove(db_path)
    db = sqlite3.connect(db_path)
    for code in TABLES:
        db.execute('CREATE TABLE suggestionsTable_%d (word TEXT, replace TEXT, usage INTEGER, frequency INTEGER)' % code)
    for name in ('words_en.txt', 'words_si.txt'):
        listed = words(name)
        for rank, word in enumerate(listed):
            db.execute('INSERT INTO suggestionsTable_%d (word, replace, usage, frequency) VALUES (?, ?, 0, ?)'
                       % table(word), (word, word, len(listed) - rank))
    db.execute('PRAGMA user_version = 1')
    db.commit()
    db.execute('VACUUM')
    db.close()
    entry = zipfile.ZipInfo('suggestionsDb.db', date_time=(2026, 1, 1, 0, 0, 0))
    entry.compress_type = zipfile.ZIP_DEFLATED
    with open(db_path, 'rb') as f, zipfile.ZipFile(ASSET, 'w') as z:
        z.writestr(entry, f.read())
    os.remove(db_path)


if __name__ == '__main__':
    main()
